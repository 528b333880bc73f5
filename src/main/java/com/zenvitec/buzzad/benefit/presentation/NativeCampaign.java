package com.zenvitec.buzzad.benefit.presentation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A campaign loaded for a unit (an ad or an article), with the values screens keep on it while it
 * is shown.
 */
public abstract class NativeCampaign {
  private final String unitId;

  private final Map<String, Object> extras = new HashMap<>();

  protected NativeCampaign(String unitId) {
    this.unitId = unitId;
  }

  public String getUnitId() {
    return unitId;
  }

  public abstract long getId();

  public abstract boolean isParticipated();

  public abstract Collection<String> getClickBeacons();

  public boolean hasExtra(String key) {
    return extras.containsKey(key);
  }

  public Object getExtra(String key) {
    return extras.get(key);
  }

  public void setExtra(String key, Object value) {
    extras.put(key, value);
  }
}
