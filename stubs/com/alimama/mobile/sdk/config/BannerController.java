// Stand-in for the Alimama MMU ad SDK: the handle of an attached banner slot (the app only keeps it).
package com.alimama.mobile.sdk.config;

public class BannerController<T> {
}
