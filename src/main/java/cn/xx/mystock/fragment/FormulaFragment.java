/*
 * Shows a drag-sortable list of formulas, grouped under separator rows, with an edit mode for
 * reordering and removing entries and a button that resets the list to defaults. onCreateView
 * loads the list saved through SpUtil under "form_data", or builds the default list if nothing
 * readable is stored, then attaches the adapter. The adapter reads and changes the fragment's
 * shared data field directly. Drag and remove events from DragSortListView go through the adapter,
 * and the list is written back only in onDestroy. Tapping a non-separator row opens
 * FormDetailsActivity with that row's type and title.
 */
package cn.xx.mystock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.R;
import cn.xx.mystock.been.Formula;
import cn.xx.mystock.ui.FormDetailsActivity;
import cn.xx.mystock.util.SpUtil;
import cn.xx.mystock.view.InitDialog;

import com.mobeta.android.dslv.DragSortListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class FormulaFragment extends Fragment implements View.OnClickListener {

	private View mRootView;
	private DragSortListView dslv;
	private List<Formula> data;
	private ImageView makeup;
	private TextView finish,init;
	private MyListAdapter adapter;

	/**
	 * Equal positions are skipped so that a drop in place does not go through insert, which would
	 * overwrite the item's tips with its neighbour's.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				Formula item = (Formula) adapter.getItem(from);
				adapter.remove(from);
				adapter.insert(item, to);
			}
		}
	};

	/**
	 * Removes from data at once. The change is persisted only when onDestroy saves the list.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(which);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FormulaFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FormulaFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fm_formula, container, false);
		makeup = (ImageView) mRootView.findViewById(R.id.makeup);
		finish = (TextView) mRootView.findViewById(R.id.finish);
		init = (TextView) mRootView.findViewById(R.id.init);
		makeup.setOnClickListener(this);
		init.setOnClickListener(this);
		finish.setOnClickListener(this);
		dslv = (DragSortListView) mRootView.findViewById(R.id.fm_form_list);
		// data must be filled before the adapter is attached below, since getCount and getView
		// read it directly.
		if(!initUserCusData()){
			initData();
		}
		dslv.setDropListener(onDrop);
		dslv.setRemoveListener(onRemove);

		adapter = new MyListAdapter(getActivity());
		dslv.setAdapter(adapter);
		dslv.setDragEnabled(true);
		dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Formula f = (Formula) adapter.getItem(position);
				// Rows of type -1 are separators and open nothing when tapped.
				if(f.getType()!=-1) {
					Intent intent = new Intent(getActivity(),FormDetailsActivity.class);
					// Both values are sent as strings built by concatenation, so a null title
					// arrives as "null".
					intent.putExtra("type",""+f.getType());
					intent.putExtra("title",""+f.getTitle());
					startActivity(intent);
				}
			}
		});
		return mRootView;
	}

	/**
	 * Returns true only when a non-empty stored string decodes into the list. On any read or class
	 * error it prints the trace and returns false. data is then still empty, because addAll never
	 * runs when decoding throws, and the caller falls back to initData.
	 */
	public boolean initUserCusData() {
		data = new ArrayList<Formula>();
		String listString = (String) SpUtil.getParam(getActivity(), "form_data", "");
		if (!listString.equals("")) {
			try {
				data.addAll(SpUtil.String2SceneList(listString));
				return true;
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Replaces data with a new default list of four groups. Each group is a type -1 separator
	 * whose two text arguments are the same FormulaTips entry, followed by entries whose first
	 * argument is the group number 0 to 3.
	 */
	public void initData() {

		data = new ArrayList<Formula>();
		data.add(new Formula(-1, Tips.FormulaTips[0], Tips.FormulaTips[0], ""));
		data.add(new Formula(0, "DMI", Tips.FormulaTips[0], "asd"));
		data.add(new Formula(0, "SST", Tips.FormulaTips[0], "asd"));
		data.add(new Formula(-1, Tips.FormulaTips[1], Tips.FormulaTips[1], ""));
		data.add(new Formula(1, "MACDL", Tips.FormulaTips[1], "a"));
		data.add(new Formula(1, "KDJL", Tips.FormulaTips[1], "a"));
		data.add(new Formula(1, "RSIL", Tips.FormulaTips[1], "a"));
		data.add(new Formula(1, "MAL", Tips.FormulaTips[1], "a"));
		data.add(new Formula(-1, Tips.FormulaTips[2], Tips.FormulaTips[2], ""));
		data.add(new Formula(2, "MA5X10", Tips.FormulaTips[2], "zxc"));
		data.add(new Formula(2, "CCIX100", Tips.FormulaTips[2], "zxc"));
		data.add(new Formula(-1, Tips.FormulaTips[3], Tips.FormulaTips[3], ""));
		data.add(new Formula(3, "TRADESAR", Tips.FormulaTips[3], "ppppp"));
		data.add(new Formula(3, "TRADEMA", Tips.FormulaTips[3], "ppppp"));
	}
	
	/**
	 * Only the sure button resets: it clears the stored string, rebuilds data as a new list and
	 * refreshes. The adapter picks up the new list because it reads the data field on every call.
	 */
	public void alertTips(){
		final InitDialog initDialog = new InitDialog(getActivity(), R.style.init_dialog);
		initDialog.setCanceledOnTouchOutside(true);
		initDialog.show();
		initDialog.getCancle().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialog.dismiss();
			}
		});
		initDialog.getSure().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpUtil.setParam(getActivity(), "form_data", "");
				initData();
				adapter.notifyDataSetChanged();
				initDialog.dismiss();
				Toast.makeText(getActivity(), "恢复出厂成功！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Holds no copy of the rows. Every count, item and view comes from the fragment's current data
	 * list.
	 */
	class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private static final int TYPE_MAIN = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_COUNT = 2;

		public MyListAdapter(Context ctxt) {
			mInflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * When true, main rows show the drag handle and remove icon in place of the more icon. The
		 * makeup and finish buttons switch it.
		 */
		private boolean dragFlag = false;

		public void setDragFlag(boolean dragFlag) {
			this.dragFlag = dragFlag;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Two view types keep recycling from handing a separator layout to a formula row, or the
		 * reverse.
		 */
		@Override
		public int getItemViewType(int position) {
			return data.get(position).getType() == -1 ? TYPE_SEPARATOR : TYPE_MAIN;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		public void remove(int position) {
			data.remove(position);
			notifyDataSetChanged();
		}

		/**
		 * The inserted item takes the tips of the row above it, so a formula moved into another
		 * group shows that group's text. At index 0 nothing is above, so the item goes to index 1
		 * instead, below the old first row, and copies that row's tips. For example, dropping at 0
		 * in the default list lands the item just after the first separator.
		 */
		public void insert(Formula item, int to) {
			if (to == 0) {
				data.add(to + 1, item);
				((Formula)getItem(to+1)).setTips(((Formula)getItem(to)).getTips());
			} else {
				data.add(to, item);
				((Formula)getItem(to)).setTips(((Formula)getItem(to-1)).getTips());
			}
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView title;
			ImageView drag_handle;
			TextView tips;
			TextView top_title;
			View top_title_top;
			View top_title_bottom;
			ImageView form_more;
			ImageView click_remove;
			View small_line;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_MAIN:
					convertView = mInflater.inflate(R.layout.fm_formula_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.title_form_item);
					holder.tips = (TextView) convertView.findViewById(R.id.tips_form_item);
					holder.top_title= (TextView) convertView.findViewById(R.id.top_title);
					holder.top_title_bottom = convertView.findViewById(R.id.top_title_bottom);
					holder.top_title_top = convertView.findViewById(R.id.top_title_top);
					holder.small_line = convertView.findViewById(R.id.small_line);
					holder.form_more=(ImageView)convertView.findViewById(R.id.form_more);
					holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
					holder.click_remove = (ImageView) convertView.findViewById(R.id.click_remove);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.fm_formula_separator_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.separetor_title);
					break;
				}
				// The holder is stored on the view so a recycled view skips the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Formula dataItem = (Formula) this.getItem(position);
			if (dataItem != null) {
				switch (type) {
				case TYPE_MAIN:
					// Every visibility is set on each bind, because a recycled view may still
					// carry settings from another row or from the other drag state.
					holder.top_title.setVisibility(View.GONE);
					holder.top_title_bottom.setVisibility(View.GONE);
					holder.top_title_top.setVisibility(View.GONE);
					holder.small_line.setVisibility(View.VISIBLE);
					if (dragFlag) {
						holder.drag_handle.setVisibility(View.VISIBLE);
						holder.form_more.setVisibility(View.GONE);
						holder.click_remove.setVisibility(View.VISIBLE);
					} else {
						holder.drag_handle.setVisibility(View.GONE);
						holder.form_more.setVisibility(View.VISIBLE);
						holder.click_remove.setVisibility(View.GONE);
					}
					holder.title.setText(dataItem.getTitle());
					holder.tips.setText(dataItem.getTips());
					break;
				case TYPE_SEPARATOR:
					holder.title.setText(dataItem.getTitle());
					break;
				}
			}
			return convertView;
		}

	}

	/**
	 * The list is saved only here, so reorders, removals and a reset are written back when the
	 * fragment is destroyed. If serialising throws, the stored value is left as it was.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			SpUtil.setParam(getActivity(), "form_data", SpUtil.SceneList2String(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * makeup enters edit mode and finish leaves it, each swapping which of the two buttons is
	 * visible. init asks through a dialog before resetting.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.makeup:			
			adapter.setDragFlag(true);
			makeup.setVisibility(View.GONE);
			finish.setVisibility(View.VISIBLE);
			break;
		case R.id.finish:			
			adapter.setDragFlag(false);
			makeup.setVisibility(View.VISIBLE);
			finish.setVisibility(View.GONE);
			break;
		case R.id.init:
			alertTips();
			break;
		}
	}
}
