/*
 * Binds CustomWifiInfo entries to rows for five list kinds given by the type: router scan,
 * connectable and registered products, and their group counterparts. Each bind picks the AppInfo
 * selector for that kind to highlight the chosen row, sets a signal icon from the entry's level,
 * picks a display name and colours it red for a failed registration. Lists other than router scan
 * also get a connected badge, found by comparing the row's derived device name with
 * AppInfo.mConnectedDeviceName, and group lists get a master or slave badge.
 */
package com.ixralia.sunlikemte;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomWifiAdapter extends ArrayAdapter {
    private ArrayList<CustomWifiInfo> items;
    private LayoutInflater inflater = null;
    private Context context = null;
    private int type = 0;

    /**
     * Indexed by CustomWifiInfo.getLevel(), so a level must lie in 0..4; any other value throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private final int[] TBL_RSSI_ICON = {
            R.drawable.icon_wifi_rssi_0,
            R.drawable.icon_wifi_rssi_1,
            R.drawable.icon_wifi_rssi_2,
            R.drawable.icon_wifi_rssi_3,
            R.drawable.icon_wifi_rssi_4
    };

    public CustomWifiAdapter(Context context, ArrayList<CustomWifiInfo> items, int type) {
        super(context, R.layout.custom_wifi_info, items);
        this.context = context;
        this.items = items;
        this.type = type;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inserts without notifying; the view refreshes only after notifyDataSetChanged, and pos must
     * be within 0..size.
     */
    public void addItemAt(int pos, CustomWifiInfo item) {
        items.add(pos, item);
    }

    public void removeItemAt(int pos) {
        items.remove(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.custom_wifi_info, null);
        }

        CustomWifiInfo info = items.get(position);

        if (info != null) {
            RelativeLayout layoutWiFiScanInfo = view.findViewById(R.id.Layout_WiFiScanInfo);
            // Stays 0 for a type outside the five cases, which highlights the first row.
            int listSelector = 0;

            // view style 에 따라 추가 처리
            switch (type) {
                case AppInfo.TYPE_ROUTER_SCAN:
                    listSelector = AppInfo.mSelectorRouterScan;
                    break;
                case AppInfo.TYPE_CONNECTABLE_PRODUCT:
                    listSelector = AppInfo.mSelectorConnectableProduct;
                    break;
                case AppInfo.TYPE_REGISTERED_PRODUCT:
                    listSelector = AppInfo.mSelectorRegisteredProduct;
                    break;
                case AppInfo.TYPE_GROUP_CONNECTABLE_PRODUCT:
                    listSelector = AppInfo.mSelectorGroupConnectableProduct;
                    break;
                case AppInfo.TYPE_GROUP_REGISTERED_PRODUCT:
                    listSelector = AppInfo.mSelectorGroupRegisteredProduct;
                    break;
            }

            // 현재 선택된 후보 listView row 하이라이트 처리
            if (position == listSelector) {
                layoutWiFiScanInfo.setBackgroundColor(context.getResources().getColor(R.color.listview_selector));
            } else {
                layoutWiFiScanInfo.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }

            ImageView ivWiFiRSSI = view.findViewById(R.id.ImageView_WiFiRssi);
            ivWiFiRSSI.setBackgroundResource(TBL_RSSI_ICON[info.getLevel()]);

            String strDisplayDeviceName = "";
            if (type == AppInfo.TYPE_ROUTER_SCAN) {
                strDisplayDeviceName = info.getSSID();
            } else {
                // SSID 가 20자 이상인 경우 SSID 그대로 표시
                String strSSID = info.getSSID();
                // Example: a 24-character SSID is shown as is, while a 12-character one is
                // replaced by the name Util.getDeviceName builds from SSID and BSSID.
                if (strSSID.length() >= 20) {
                    strDisplayDeviceName = strSSID;
                } else {
                    strDisplayDeviceName = Util.getDeviceName(info.getSSID(), info.getBSSID());
                }
            }

            TextView tvWiFiSSID = view.findViewById(R.id.TextView_WiFiSsidBssid);
            tvWiFiSSID.setText(strDisplayDeviceName);
            // Any state other than REG_FAILED, including REG_SUCCESS, uses the blue rgb(0, 128,
            // 255).
            if (info.getRegState() == AppInfo.REG_FAILED) {
                tvWiFiSSID.setTextColor(Color.RED);
            } else {
                tvWiFiSSID.setTextColor(Color.rgb(0, 0x80, 0xff));
            }

            if (type == AppInfo.TYPE_GROUP_CONNECTABLE_PRODUCT || type == AppInfo.TYPE_GROUP_REGISTERED_PRODUCT) {
                TextView tvWiFiMode = view.findViewById(R.id.TextView_WiFiMode);
                // A mode other than MODE_MASTER or MODE_SLAVE leaves the badge text and background
                // as the recycled row had them.
                if (info.getMode() == AppInfo.MODE_MASTER) {
                    tvWiFiMode.setText(context.getResources().getString(R.string.master));
                    tvWiFiMode.setBackgroundResource(R.drawable.bg_mode_master);
                } else if (info.getMode() == AppInfo.MODE_SLAVE) {
                    tvWiFiMode.setText(context.getResources().getString(R.string.slave));
                    tvWiFiMode.setBackgroundResource(R.drawable.bg_mode_slave);
                }
            }

            if (type != AppInfo.TYPE_ROUTER_SCAN) {
                TextView tvWiFiState = view.findViewById(R.id.TextView_WiFiState);
                // Both conditions must hold, so without a TCP connection every row shows the
                // disconnect badge; the name compared is always the one from Util.getDeviceName,
                // even for rows that displayed the raw SSID because it had 20 or more characters.
                if (Util.isDeviceTcpConnected() &&
                        AppInfo.mConnectedDeviceName.equals(
                                Util.getDeviceName(info.getSSID(), info.getBSSID()))) {
                    tvWiFiState.setBackgroundResource(R.drawable.bg_device_connect);
                } else {
                    tvWiFiState.setBackgroundResource(R.drawable.bg_device_disconnect);
                }
            }
        }
        return view;
    }
}
