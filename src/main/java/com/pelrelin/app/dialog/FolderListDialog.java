/*
 * Shows the folder list in a dialog and reports a tapped row's position through
 * FolderSelectListener.onFolderSelected and the cancel button through onCancel. After binding the
 * adapter, onCreate sizes the list from one measured row so that at most five rows show at once.
 */
package com.pelrelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrelin.app.R;
import com.pelrelin.app.adapter.LabelFolderAdapter;

import java.util.ArrayList;

import share.system.Logger;

/**
 * 多文件夹选择对话框
 */
public class FolderListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private FolderSelectListener listener;
    private Button cancelButton;
    private ArrayList items;
    private LabelFolderAdapter adapter;

    public FolderListDialog(Context context, int theme, FolderSelectListener listener, ArrayList list) {
        super(context, R.style.style_popup_disk_alert);
        this.context = context;
        this.listener = listener;
        this.items = list;
    }

    /**
     * Only cancelButton is registered with this listener, so every click that reaches here is a
     * cancel.
     */
    @Override
    public void onClick(View view) {
        listener.onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_label_folder_list);
        listView = (ListView) findViewById(R.id.folder_name_list);
        adapter = new LabelFolderAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        /* 设置ListView固定高度 */
        ListView listView = this.listView;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            // Counts of six or more are capped at five. For example, 8 folders with a 60 px row
            // and a 2 px divider give 5*60 + 5*2 = 310 px, while 3 folders give 3*60 + 3*2 = 186
            // px.
            if (count >= 6)
                count = 5;
            // Only row 0 is measured, and its height is used for every row. Passing 0 as both
            // measure specs means unspecified, so the row reports its natural size.
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            Logger.log(FolderListDialog.class, "listItem.getMeasuredHeight():" + listItem.getMeasuredHeight());

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            totalHeight += (listItem.getMeasuredHeight() * count);
            params.height = totalHeight
                    + (listView.getDividerHeight() * count);
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            listView.setLayoutParams(params);
        }

        cancelButton = (Button) findViewById(R.id.negativeButton);
        cancelButton.setOnClickListener(this);
    }

    /**
     * position is passed on unchanged as the folder index.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onFolderSelected(position);
    }
}
