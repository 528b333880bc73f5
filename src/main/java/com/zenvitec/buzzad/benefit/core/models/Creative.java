package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * What an ad shows and where its click goes. A VAST creative is read as a CreativeVastVideo, an HTML
 * one as a CreativeWeb, an ad network's ad as a CreativeSdk and its banner as a CreativeBannerSdk.
 */
@JsonAdapter(Creative.TypeAdapters.class)
public class Creative {
  public enum Type {
    NATIVE,
    IMAGE,
    VAST,
    VIDEO,
    HTML,
    SDK,
    SDK_BANNER_LARGE
  }

  @SerializedName("type")
  private Type type;

  @SerializedName("click_url")
  private String clickUrl;

  @SerializedName("image_url")
  private String imageUrl;

  public Type getType() {
    return type;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  private static Class<? extends Creative> subtype(JsonElement element) {
    String type = element.isJsonObject() && element.getAsJsonObject().has("type")
        ? element.getAsJsonObject().get("type").getAsString() : "";
    if (Type.VAST.name().equals(type)) {
      return CreativeVastVideo.class;
    } else if (Type.HTML.name().equals(type)) {
      return CreativeWeb.class;
    } else if (Type.SDK.name().equals(type)) {
      return CreativeSdk.class;
    } else if (Type.SDK_BANNER_LARGE.name().equals(type)) {
      return CreativeBannerSdk.class;
    }
    return Creative.class;
  }

  static final class TypeAdapters implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      TypeAdapter<Creative> base = gson.getDelegateAdapter(this, TypeToken.get(Creative.class));
      TypeAdapter<JsonElement> json = gson.getAdapter(JsonElement.class);
      return (TypeAdapter<T>) new TypeAdapter<Creative>() {
        @Override
        public void write(JsonWriter out, Creative value) throws IOException {
          if (value == null || value.getClass() == Creative.class) {
            base.write(out, value);
          } else {
            ((TypeAdapter<Creative>) gson.getAdapter(value.getClass())).write(out, value);
          }
        }

        @Override
        public Creative read(JsonReader in) throws IOException {
          JsonElement element = json.read(in);
          Class<? extends Creative> type = subtype(element);
          return type == Creative.class ? base.fromJsonTree(element) : gson.getAdapter(type).fromJsonTree(element);
        }
      };
    }
  }
}
