package com.pelsatra.common;

public final class R
{
  private R(){}
}
