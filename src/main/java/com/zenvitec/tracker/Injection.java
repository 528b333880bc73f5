package com.zenvitec.tracker;

import android.content.Context;

import com.zenvitec.tracker.data.PackagesFilter;
import com.zenvitec.tracker.data.model.PackageDataEntityMapper;
import com.zenvitec.tracker.data.repository.PackagesDataRepository;
import com.zenvitec.tracker.data.source.DeviceDataSource;
import com.zenvitec.tracker.data.source.local.LocalDatabaseDataSource;
import com.zenvitec.tracker.data.source.remote.PackagesHttpClient;
import com.zenvitec.tracker.data.source.remote.PackagesParameterCompressor;
import com.zenvitec.tracker.data.source.remote.RemoteDataSource;
import com.zenvitec.tracker.domain.PackagesRepository;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/** Injection : Dependency Injection */

public class Injection {
  /**
   * Builds a fresh repository graph on every call; nothing is cached, so each call creates new
   * data sources and a new HTTP client.
   */
  public static PackagesRepository getRepository(Context context, String userId, String userType) {
    LocalDatabaseDataSource localDatabaseDataSource = new LocalDatabaseDataSource(context);
    DeviceDataSource deviceDataSource = new DeviceDataSource(context);

    RemoteDataSource remoteDataSource = new RemoteDataSource(
        userId,
        userType,
        getRetrofit().create(PackagesHttpClient.class),
        new PackagesParameterCompressor()
    );

    PackagesFilter packagesFilter = new PackagesFilter();
    PackageDataEntityMapper packageDataEntityMapper = new PackageDataEntityMapper();

    return new PackagesDataRepository(
        localDatabaseDataSource,
        deviceDataSource,
        remoteDataSource,
        packagesFilter,
        packageDataEntityMapper
    );
  }

  /**
   * Retrofit requires the base URL to end with "/" for relative endpoint paths to resolve under
   * /api/.
   */
  public static Retrofit getRetrofit() {
    // A new OkHttpClient per call means connection pools are not shared between repositories.
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    return new Retrofit.Builder()
        .baseUrl("https://screen.example/api/")
        .client(httpClient.build())
        .build();
  }
}
