/*
 * Shows a list of location or room group names, chosen by the type given to the constructor, and
 * highlights the row whose position matches the matching selector in AppInfo. Each row has an edit
 * icon that opens a rename dialog. On confirm, the new name is written into the item, into the
 * matching AppInfo list at the same position and into Pref, and the ActivityGroup adapter for that
 * type is told to refresh. The adapter reads and changes the list it was given directly, and it
 * reads the shared selection state from AppInfo each time a row is bound.
 */
package com.ixralia.sunlikemte;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomGroupAdapter extends ArrayAdapter {
    private ArrayList<CustomGroupInfo> items;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Compared against AppInfo.TYPE_GROUP_LOCATION and TYPE_GROUP_ROOM; any other value leaves
     * rows without selection colouring and the dialog without title text.
     */
    private int type = 0;

    public CustomGroupAdapter(Context context, ArrayList<CustomGroupInfo> items, int type) {
        super(context, R.layout.custom_group_info, items);
        this.context = context;
        this.items = items;
        this.type = type;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inserts straight into the backing list without notifying, so the ListView shows the change
     * only after notifyDataSetChanged is called; pos must lie between 0 and the size or add throws
     * IndexOutOfBoundsException.
     */
    public void addItemAt(int pos, CustomGroupInfo item) {
        items.add(pos, item);
    }

    /**
     * Like addItemAt, sends no notification, and pos must be an existing index.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as is, so the background is set in both branches below on every
        // bind to clear what the previous position left.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_group_info, null);
        }

        final CustomGroupInfo info = items.get(position);

        // A null entry returns the row without changes, keeping whatever the recycled view last
        // showed.
        if (info != null) {
            RelativeLayout layoutGroupInfo = view.findViewById(R.id.Layout_GroupInfo);
            if (type == AppInfo.TYPE_GROUP_LOCATION) {
                // Example: with mSelectorGroupLocation at 2, only the third row gets the
                // listview_selector colour and every other row is made transparent.
                if (position == AppInfo.mSelectorGroupLocation) {
                    layoutGroupInfo.setBackgroundColor(context.getResources().getColor(R.color.listview_selector));
                } else {
                    layoutGroupInfo.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
            if (type == AppInfo.TYPE_GROUP_ROOM) {
                if (position == AppInfo.mSelectorGroupRoom) {
                    layoutGroupInfo.setBackgroundColor(context.getResources().getColor(R.color.listview_selector));
                } else {
                    layoutGroupInfo.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }

            TextView tvGroupName = view.findViewById(R.id.TextView_GroupName);
            tvGroupName.setText(info.getGroupName());

            ImageView ivGroupEdit = view.findViewById(R.id.ImageView_GroupEdit);
            // The listener is attached again on every bind, so a recycled row's icon captures the
            // current position and info rather than those of the row it last displayed.
            ivGroupEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewDialog = layoutInflater.inflate(R.layout.dialog_group_name, null);

                    // AlertDialog 의 그룹 이름 입력 항목 제목
                    final TextView tvChangeGroupName = viewDialog.findViewById(R.id.TextView_ChangeGroupName);
                    if (type == AppInfo.TYPE_GROUP_LOCATION) {
                        tvChangeGroupName.setText(context.getString(R.string.location_name));
                    }
                    if (type == AppInfo.TYPE_GROUP_ROOM) {
                        tvChangeGroupName.setText(context.getString(R.string.room_name));
                    }

                    final EditText edtChangeGroupName = viewDialog.findViewById(R.id.EditText_ChangeGroupName);
                    edtChangeGroupName.setText(info.getGroupName());

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    if (type == AppInfo.TYPE_GROUP_LOCATION) {
                        dialog.setTitle(context.getString(R.string.change_location_name));
                    }
                    if (type == AppInfo.TYPE_GROUP_ROOM) {
                        dialog.setTitle(context.getString(R.string.change_room_name));
                    }
                    dialog.setView(viewDialog);
                    dialog.setPositiveButton(context.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The text is stored as typed, with no trimming or length
                                    // check.
                                    String strGroupName = edtChangeGroupName.getText().toString();
                                    info.setGroupName(strGroupName);

                                    if (type == AppInfo.TYPE_GROUP_LOCATION) {
                                        // The item is written back to the AppInfo list at the same
                                        // index and the ActivityGroup adapter is notified, then
                                        // the name is stored in Pref by location index before
                                        // Pref.setPreference is called with the context.
                                        AppInfo.arrayListGroupLocation.set(position, info);
                                        ActivityGroup.adapterGroupLocation.notifyDataSetChanged();
                                        // Location 장소 그룹 이름 preference update
                                        Pref.Info.setLocationName(position, strGroupName);
                                        Pref.setPreference(context);
                                    }
                                    if (type == AppInfo.TYPE_GROUP_ROOM) {
                                        AppInfo.arrayListGroupRoom.set(position, info);
                                        ActivityGroup.adapterGroupRoom.notifyDataSetChanged();
                                        // Location 장소 안의 Room 그룹 이름 preference update
                                        Pref.Info.setRoomName(AppInfo.mSelectorGroupLocation, position, strGroupName);
                                        Pref.setPreference(context);
                                    }
                                }
                            }
                    );
                    dialog.setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });
        }

        return view;
    }
}
