/*
 * Shows the second level of a category tree. It fetches the entries for the "secondId" argument
 * through LySortServerData and lists them with LySortSecondAdapter. getSecondHandler parses the
 * reply into LySecondSortEntity objects and passes them to the adapter. A grid click picks
 * list[second].datas[three] and opens LyChildrenSortActivity with that item serialized under
 * "sort_item".
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LySortSecondAdapter;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LySortServerData;
import com.brabenia.entity.LySecondSortEntity;
import com.brabenia.lyzbstore.LyChildrenSortActivity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分类第二界面
 */
public class SortSecondFragment extends LyBaseFragment {

	private ListView sort_second_lsirtview ;
	/**
	 * Replaced whole when a reply arrives, and the click listener reads this field, so its indices
	 * refer to the latest parsed list.
	 */
	private ArrayList<LySecondSortEntity> list ;
	private LySortSecondAdapter adapter ;
	private LySortServerData data ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second_layout, null,false) ;
		initView(view) ;
	    initData();
		return view;
	}
	
	private void initView(View view) {
		sort_second_lsirtview = (ListView) view.findViewById(R.id.sort_second_lsirtview) ;
	}
	
	private void initData() {
		list = new ArrayList<LySecondSortEntity>() ;
		// The adapter starts with an empty list, so nothing shows until the reply is handled.
		adapter = new LySortSecondAdapter(getActivity(), list) ;
		sort_second_lsirtview.setAdapter(adapter);
		//获得网络请求二级分类方法
		data = new LySortServerData(getActivity()) ;
		// The reply comes back later through getSecondHandler; the arguments must hold "secondId".
		data.getSecondSort(getArguments().getString("secondId"), getSecondHandler);
		adapter.setGridItemClilckListener(new LySortSecondAdapter.gridItemClilck() {
			@Override
			public void gridItemClilckListener(View view,int second,int three) {
				//进入到第三界面
				Intent intent = new Intent(getActivity(),LyChildrenSortActivity.class) ;
				Bundle bundle = new Bundle() ;
				// For example, second 2 and three 0 picks the first child of the third group.
				bundle.putSerializable("sort_item", list.get(second).datas.get(three));
				intent.putExtras(bundle);
				startActivity(intent) ;
			}
		});
	}
	
	private Handler getSecondHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj ;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {
						list.clear() ;
						// Gson builds a fresh ArrayList from the "ResultObj" JSON array. The
						// clear() just before it empties the old list object the adapter held.
						list = new Gson().fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LySecondSortEntity>>(){}.getType()) ;
						adapter.updateListView(list);
					}else{
						showToast(object.getString("Info")) ;
					}
				} catch (Exception e) {
					// Because this catches Exception, Gson parse errors are also only logged.
					e.printStackTrace();
				}
				
				break;
			case 999:
				showToast("\u7f51\u7edc\u5ef6\u8fdf\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5") ;
				break;

			default:
				break;
			}
		};
	} ;
	
}
