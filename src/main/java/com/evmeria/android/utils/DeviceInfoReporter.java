/*
 * Gathers device, SIM, network and locale values from DeviceInfo into one parameter map and posts
 * it to the endpoint whose path is held in the interface_aps_regDevice string resource. The post
 * runs inside run(), so calling start() keeps it off the caller's thread. The server's retcode
 * decides the outcome: only "0" sets the send_device_info setting to false. Any other reply, a
 * missing retcode or an exception leaves that setting as it was.
 */
package com.evmeria.android.utils;

import com.evmeria.android.core.ApiResponse;
import com.evmeria.android.core.MyApplication;
import com.pelsania.shizi.R;

import java.util.TreeMap;

final class DeviceInfoReporter extends Thread {
  @Override
  public void run() {
    // TreeMap keeps its keys sorted by name, so postForResult receives the parameters in
    // alphabetical order rather than the order they are added below.
    TreeMap<String, String> paramsMap = new TreeMap<>();
    paramsMap.put("device_type", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.DEVICE_TYPE));
    paramsMap.put("device_model", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.DEVICE_MODEL));
    paramsMap.put("device_uuid", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.DEVICE_UUID));
    paramsMap.put("width_px", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.WIDTH_PX));
    paramsMap.put("height_px", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.HEIGHT_PX));
    paramsMap.put("os_version", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.OS_VERSION));
    paramsMap.put("sdk_version", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.SDK_VERSION));
    paramsMap.put("build_version", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.BUILD_VERSION));
    paramsMap.put("http_agent", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.HTTP_AGENT));
    paramsMap.put("sim_country", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.SIM_COUNTRY));
    paramsMap.put("sim_imsi", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.SIM_IMSI));
    paramsMap.put("mac_address", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.MAC_ADDRESS));
    paramsMap.put("user_region", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.USER_REGION));
    paramsMap.put("user_language", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.USER_LANGUAGE));
    paramsMap.put("local_ip", DeviceInfo.getValue(DeviceInfo.DeviceInfoKey.LOCAL_IP));
    ApiResponse response = ApiClient.getInstance().postForResult(
      MyApplication.getInstance().getString(R.string.interface_aps_regDevice),
      paramsMap);
    try {
      // A reply without a retcode field counts as neither success nor failure, and nothing is
      // stored.
      if (response.getProductInfo().has("retcode")) {
        String retcode = response.getProductInfo().getString("retcode");
        System.out.print(retcode);
        // The retcode is compared as the string "0", so a numeric-looking value such as "00" does
        // not count as success.
        if ("0".equals(retcode)) {
          System.out.println("发送设备信息成功");
          // Remember that the device info has been reported
          SettingsStore.putBoolean("send_device_info", false);
        }
      }
    } catch (Exception e) {
      // Errors from reading the reply are only printed, so the send_device_info setting keeps its
      // previous value.
      e.printStackTrace();
    }
  }
}
