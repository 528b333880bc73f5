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
 * What an ad shows and where its click goes. A VAST creative is read as a CreativeVastVideo.
 */
@JsonAdapter(Creative.TypeAdapters.class)
public class Creative {
  public enum Type {
    NATIVE,
    IMAGE,
    VAST,
    VIDEO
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

  static final class TypeAdapters implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      TypeAdapter<Creative> base = gson.getDelegateAdapter(this, TypeToken.get(Creative.class));
      TypeAdapter<CreativeVastVideo> vast = gson.getAdapter(CreativeVastVideo.class);
      TypeAdapter<JsonElement> json = gson.getAdapter(JsonElement.class);
      return (TypeAdapter<T>) new TypeAdapter<Creative>() {
        @Override
        public void write(JsonWriter out, Creative value) throws IOException {
          if (value instanceof CreativeVastVideo) {
            vast.write(out, (CreativeVastVideo) value);
          } else {
            base.write(out, value);
          }
        }

        @Override
        public Creative read(JsonReader in) throws IOException {
          JsonElement element = json.read(in);
          boolean isVast = element.isJsonObject() && element.getAsJsonObject().has("type")
              && Type.VAST.name().equals(element.getAsJsonObject().get("type").getAsString());
          return isVast ? vast.fromJsonTree(element) : base.fromJsonTree(element);
        }
      };
    }
  }
}
