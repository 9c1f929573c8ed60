/*
 * Supplies rows for a drop-down of saved accounts, one row per AccountInfo in the list given at
 * construction. Each row shows the account name. Tapping the text passes that account and its
 * password to chooseCallback, and the close button passes the account and row position to
 * deleteCallback. setCallback must be called before any row is tapped.
 */
package com.almevia.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

class DropdownAdapter extends BaseAdapter {
    private Context context;
    private List<AccountInfo> list;
    private LayoutInflater layoutInflater;
    private TextView content;
    private ImageButton close;
    private DropdownListCallback callback;

    public DropdownAdapter(Context context, List<AccountInfo> list) {
    	this.context = context;
    	this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();//账户数量
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners capture that row's own account, password and position.
        View view = layoutInflater.inflate(BekkoResourcesManager.getLayoutId(context,"jd_list_row"), null);
        close = view.findViewById(BekkoResourcesManager.getViewId(context,"jd_close_row"));
        content = view.findViewById(BekkoResourcesManager.getViewId(context,"jd_text_account"));
        
		final String editContent = list.get(position).getAccount(); 
		final String editPwd = list.get(position).getPwd();  
		content.setText(editContent);
				
		content.setOnClickListener( new View.OnClickListener(){   
			@Override   public void onClick(View v) {  
				callback.chooseCallback(editContent, editPwd);
			}  
		});  
		
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // Passes the position captured when this row was built, which matches the list
                // only until the adapter is refreshed.
                callback.deleteCallback(editContent,position);
            }
        });

        return view;
    }
    
    public void setCallback( DropdownListCallback	callback){
    	this.callback = callback;
    }
    
}
