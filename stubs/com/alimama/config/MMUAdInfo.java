// Stand-in for the Alimama MMU ad SDK: the data of a received ad; this stand-in never receives one.
package com.alimama.config;

public class MMUAdInfo {
}
