// Stand-in for the IGAWorks AdPopcorn SSP SDK (an ad service, not served): the banner sizes.
package com.igaworks.ssp;

public enum AdSize {
  BANNER_320x50,
  BANNER_300x250
}
