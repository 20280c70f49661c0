/*
 * Backs a list of saved login accounts, one row per LoginHistory, showing the account name. When
 * the adapter is built with isRemove set, each row shows a delete area. A click there drops the
 * entry from the shared list, refreshes the view and deletes the stored record by its history id.
 */
package com.daldara.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.SbResUtils;

import java.util.List;

public class SelectHistoriesListAdapter extends BaseAdapter{

    private Context context;
    /**
     * The caller's list is used directly, so deletions here also change the caller's list.
     */
    private List<LoginHistory> contentList;
    
    private boolean isRemove;

    public SelectHistoriesListAdapter(Context context,List<LoginHistory> contentList,boolean isRemove) {
    	this.context = context;
    	this.contentList = contentList;    	
    	
    	this.isRemove = isRemove;
    }
    
    @Override
    public int getCount() {
        // A null list acts as empty. getItem and getView still expect a non-null list.
        if (null == contentList) {
            return 0;
        }
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        LoginHistory loginHistory = contentList.get(position);

        ViewHolder holder;
        if (null == convertView) {
        	convertView = View.inflate(context, SbResUtils.getLayoutId(context, "br_select_account_item"), null);
        	holder = new ViewHolder();
        	
        	holder.txtName = (TextView) convertView.findViewById(SbResUtils.getId(context, "br_itemAccountName"));        	
        	holder.layDelete = (LinearLayout)convertView.findViewById(SbResUtils.getId(context, "br_itemAccountDelete"));        	

        	// Visibility is applied only when a row is inflated. Recycled rows keep it, which
        	// holds because isRemove is fixed for each adapter.
        	if (this.isRemove) {
				holder.layDelete.setVisibility(View.VISIBLE);
			}else {
				holder.layDelete.setVisibility(View.GONE);
			}
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.txtName.setText(loginHistory.getAccount());

        // A new listener is bound on every getView, so recycled rows capture their current item
        // and position.
        holder.layDelete.setOnClickListener(new DeleteClick(loginHistory, position));
        return convertView;
    }
    
    private class DeleteClick implements  View.OnClickListener{
    	private LoginHistory loginHistory;    	
    	private int position;
    	
		public DeleteClick(LoginHistory loginHistory,int position) {
			this.position = position;
			this.loginHistory = loginHistory;
		}

		@Override
		public void onClick(View v) {
			// Uses the position captured at bind time. notifyDataSetChanged rebinds the rows, so
			// the remaining rows get their new positions.
			contentList.remove(position);
			notifyDataSetChanged();
			new LoginHistoryService(context).delete(loginHistory.getHistoryId());
		}    	
    };

    static class ViewHolder {
        TextView txtName;
        LinearLayout layDelete;
    }
}
