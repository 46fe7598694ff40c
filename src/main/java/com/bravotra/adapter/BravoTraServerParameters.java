/*
 * Maps the mediation server parameter pubid onto the pubIdNumber field.
 */
package com.bravotra.adapter;

import com.google.ads.mediation.MediationServerParameters;

public class BravoTraServerParameters
  extends MediationServerParameters
{
  @MediationServerParameters.Parameter(name="pubid")
  public String pubIdNumber;
}
