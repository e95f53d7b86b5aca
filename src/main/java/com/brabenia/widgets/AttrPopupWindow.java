/*
 * A bottom popup that lets the user pick one value for each product attribute, then buy or add the
 * chosen product to the cart. The constructor reads the "ProductInfos" and "AttrInfos" arrays from
 * the given JSON. It shows the product flagged IsChoosed in the header and seeds valueMap with
 * that product's value ids. Flowadapter draws one single-choice tag row per attribute, and each
 * tap updates valueMap. getProductID then matches valueMap against the products to find the chosen
 * one's Id, Code or on-sale state. Results go out through the caller's Handler, and detailHandler
 * brings back stock and on-sale state.
 */
package com.brabenia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.adapters.TagAdapter;
import com.brabenia.interfaces.OnTagSelectListener;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.GoodDetailServerData;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttrPopupWindow extends PopupWindow {
	private Context context;
	private View menuView;
	private ListView list_attr;
	private TextView buy;
	private TextView car;//加入购物车
	private LinearLayout bar;
	private TextView lack;
	private Bundle SKUbundle;
	/**
	 * CODE, ID and ONSALE are the tags getProductID compares with equals to decide which field of
	 * the matched product it returns.
	 */
	private String CODE="code";//请求详情所需的Code
	private String ID="id";//发送到后台所需的Id
	private String ONSALE="onsale";//上架
	private String onSale="0";
	private JSONObject valueObject;
	/**
	 * The image loader holder and the three header views are static so the static refresh and
	 * setCommodityInfos can reach them, and each new popup overwrites them.
	 */
	private static LyzbApplication application;
	private static ImageView head;
	private static TextView name;
	private static TextView stock;
	private GoodDetailServerData detaildata;
	private Flowadapter adapter;
	private String CurrentStorage;/*库存数量*/
	private JSONObject objectData;
	/*保存默认的和用户选择的值*/
	private Map<String,String> valueMap=new HashMap<String, String>();
	
	
	/**
	 * object must hold ProductInfos and AttrInfos; getSKUIdHandler receives what 1 (buy), 2 (cart)
	 * and 3 (selection changed); SKUbundle may be null, otherwise its onSale and Transfer booleans
	 * set the button state and its Area and Count strings are forwarded on each selection.
	 */
	public AttrPopupWindow(final Context context, JSONObject object, List<?> attributeEntity, final Handler getSKUIdHandler, Bundle SKUbundle) {
		super(context);
		this.context=context;
		this.SKUbundle=SKUbundle;
		detaildata=new GoodDetailServerData(context);
		application=(LyzbApplication) context.getApplicationContext();
		menuView=LayoutInflater.from(context).inflate(R.layout.popupwindow_attr, null);
		list_attr=(ListView) menuView.findViewById(R.id.list_attr);
		buy=(TextView) menuView.findViewById(R.id.Attr_buy);
		car=(TextView) menuView.findViewById(R.id.Attr_car);
		bar=(LinearLayout) menuView.findViewById(R.id.Attr_bar);
		lack=(TextView) menuView.findViewById(R.id.Attr_lack);
		head=(ImageView) menuView.findViewById(R.id.AttrPop_head);
		name=(TextView) menuView.findViewById(R.id.attr_name);
		stock=(TextView) menuView.findViewById(R.id.attr_stock);
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=1;
				// The Id of the product matching the current selections, or "-1" when none
				// matches.
				msg.obj=getProductID(ID);
				getSKUIdHandler.sendMessage(msg);
				dismiss();
			}
		});
		car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike buy, adding to the cart sends what 2 and leaves the popup open.
				Message msg=new Message();
				msg.what=2;
				msg.obj=getProductID(ID);
				getSKUIdHandler.sendMessage(msg);
			}
		});
		valueObject=object;
		this.setContentView(menuView);//设置弹出窗体的View
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);//设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出窗体的高
		this.setAnimationStyle(R.style.popupAnimation);//设置动画效果
		this.setFocusable(true);//设置弹出窗体可获取焦点
		this.setBackgroundDrawable(new ColorDrawable());//透明背景
		this.setOutsideTouchable(true);//设置允许在外点击消失
		// If several products are flagged IsChoosed the last one ends in the header; if none is,
		// the header keeps its layout defaults.
		JSONArray array_ProductInfos=JSONUtils.getJsonArray(object, "ProductInfos");
		for (int i = 0; i < array_ProductInfos.length(); i++) {
			JSONObject object_ProductInfos=JSONUtils.getJsonObject(array_ProductInfos, i);
			if (JSONUtils.get(object_ProductInfos, "IsChoosed", false)) {
				setCommodityInfos(object_ProductInfos);
			}
		}
		adapter=new Flowadapter(context, object,getSKUIdHandler);
		list_attr.setAdapter(adapter);
		menuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger lifted above the top of linear_attr, in the area over the content,
				// dismisses the popup; returning true consumes every touch on the root view.
				int height=menuView.findViewById(R.id.linear_attr).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
		// Rows read valueMap through getSelectIndex to pick their default tag, so this must fill
		// it before the rows are laid out.
		dealDefaultValue();//处理默认数据
		if (SKUbundle!=null) {
			// Bundle.getBoolean gives false for a missing key, so a bundle without "onSale" takes
			// the off-shelf branch; on sale without Transfer greys out and disables both buttons
			// and shows a toast.
			if (SKUbundle.getBoolean("onSale")&&SKUbundle.getBoolean("Transfer")) {//可用
				bar.setVisibility(View.VISIBLE);
				lack.setVisibility(View.GONE);
				buy.setBackgroundColor(Color.parseColor("#EE7621"));
				buy.setClickable(true);
				car.setBackgroundColor(Color.parseColor("#EE4000"));
				car.setClickable(true);
			}
			else if(!SKUbundle.getBoolean("onSale")) {//商品已下架
				bar.setVisibility(View.GONE);
				lack.setVisibility(View.VISIBLE);
				lack.setText("该商品已下架");
			}
			else if (!SKUbundle.getBoolean("Transfer")) {//商品不支持配送
				Toast.makeText(context, "该地区不支持配送", Toast.LENGTH_SHORT).show();
				buy.setBackgroundColor(Color.parseColor("#D9D9D9"));
				buy.setClickable(false);
				car.setBackgroundColor(Color.parseColor("#CDC5BF"));
				car.setClickable(false);
			}
		}
	}
	/**
	 * Puts the product whose Id equals productID into the header; with "-1" nothing matches and
	 * the header is left unchanged.
	 */
	protected  static void refresh(JSONArray array, String productID) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object=JSONUtils.getJsonObject(array, i);
			if (JSONUtils.get(object, "Id", "").equals(productID)) {
				setCommodityInfos(object);
			}
		}
	}
	/**
	 * Pic is loaded with rounded display options; a Stock of "12" shows as "库存 12 件".
	 */
	private static void setCommodityInfos(JSONObject object) {
		String pic=JSONUtils.get(object, "Pic","");
		application.getImageLoader().displayImage(pic, head, application.getRoundedBitmapDisplayerOptions(true));
		name.setText(JSONUtils.get(object, "Name", ""));
		stock.setText("库存 "+JSONUtils.get(object, "Stock", "")+" 件");
	}
	/*默认数据*/
	private	void dealDefaultValue(){
		if (valueObject!=null) {
			JSONArray array=JSONUtils.getJsonArray(valueObject, "ProductInfos");
			JSONArray keyArray=JSONUtils.getJsonArray(valueObject, "AttrInfos");
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject=JSONUtils.getJsonObject(array, i);
				if (JSONUtils.get(itemObject, "IsChoosed", false)) {
					for (int j = 0; j < keyArray.length(); j++) {
						String itemKey=JSONUtils.get(JSONUtils.getJsonObject(keyArray, j), "AttrId", "");//key值
						valueMap.put(itemKey, JSONUtils.get(itemObject, itemKey, ""));//键值分别是每条的ID
					}
				}
			}
		}
	}
	/*设置pop默认数据*/
	private int getSelectIndex( JSONObject itemObject){
		String key=JSONUtils.get(itemObject, "AttrId", "");
		String value=valueMap.get(key);//用户选择的值的ID
		JSONArray array=JSONUtils.getJsonArray(itemObject, "attrValueList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object=JSONUtils.getJsonObject(array, i);
			if (JSONUtils.get(object, "valueId", "").equals(value)) {
				return i;
			}
		}
		return 0;
	}
	/*用户选择产品的ProductID*/
	private String getProductID(String tag){
		boolean isgo=false;
		int product=0;
		String code,id;
		if (valueObject!=null) {
			JSONArray array=JSONUtils.getJsonArray(valueObject, "ProductInfos");
			JSONArray keyArray=JSONUtils.getJsonArray(valueObject, "AttrInfos");
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject=JSONUtils.getJsonObject(array, i);
				if (getIsSeclect(itemObject, keyArray)) {
					product=i;
					isgo=true;
					break;
				}
			}
			if (isgo) {
				if (tag.equals(ID)) {
					id=JSONUtils.get(JSONUtils.getJsonObject(array, product), "Id", "-1");
					return id;
				}else if (tag.equals(CODE)) {
					code=JSONUtils.get(JSONUtils.getJsonObject(array, product), "Code", "-1");
					return code;
				}
				else if(tag.equals(ONSALE)){
					if (JSONUtils.get(JSONUtils.getJsonObject(array, product), "onSale", true)) {
						onSale=0+"";
						return onSale;
					}else {
						return "-1";
					}
					
				}
			}
		}
		return "-1";
	}
	/**
	 * Stops at the first attribute whose product value differs from valueMap; with an empty
	 * AttrInfos every product passes, so getProductID takes the first one.
	 */
	private boolean getIsSeclect(JSONObject object,JSONArray keyArray){
		boolean isSecl=true;
		for (int i = 0; i < keyArray.length(); i++) {
			String key=JSONUtils.get(JSONUtils.getJsonObject(keyArray, i), "AttrId", "");
			String secleteId=JSONUtils.get(object, key, "");//当前的ID
			if (!secleteId.equals(valueMap.get(key))) {
				isSecl=false;
				break;
			}
		}
		
		return isSecl;
	}
	/**
	 * One row per AttrInfos entry; each row's tags are that attribute's attrValueList values.
	 */
	class Flowadapter extends BaseAdapter{
		private JSONObject object;/*传进来的总数据*/
		private JSONArray array_AttrInfos;
		private JSONArray array_ProductInfos;
		private TagAdapter<String> tagAdapter;
		private JSONObject object_AttrInfos;
		private JSONObject object_ProductInfos;
		private JSONArray array_attrValueList;
		private JSONObject object_attrValueList;
		private String shopName;
		/**
		 * Rebuilt on every getView call, so it holds the value ids of the row built last.
		 */
		List<String> dataSourceId;
		private String isChoosed;
		private Context context;
		private Handler getSKUIdHandler;
		public Flowadapter(Context context,JSONObject object,Handler getSKUIdHandler){
			this.context=context;
			this.object=object;
			this.getSKUIdHandler=getSKUIdHandler;
			array_AttrInfos=JSONUtils.getJsonArray(object, "AttrInfos");
			array_ProductInfos=JSONUtils.getJsonArray(object, "ProductInfos");
		}
		@Override
		public int getCount() {
			return array_AttrInfos.length();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from array_AttrInfos by position, so no item object is
			// exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A freshly inflated row gets its own TagAdapter in single-choice mode (1); a recycled
			// row reuses the holder stored in its tag.
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.popupwindow_attr_item, null);
				viewHolder.head=(TextView) convertView.findViewById(R.id.head);//属性名称
				viewHolder.layout=(FlowTagLayout) convertView.findViewById(R.id.flowTagLayout);//属性值
				tagAdapter=new TagAdapter<String>(context);
				viewHolder.tagAdapter=tagAdapter;
				viewHolder.layout.setTagCheckedMode(1);//单选
				viewHolder.layout.setAdapter(tagAdapter);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// These adapter fields are overwritten by every row built; the listener below looks
			// the attribute up again from the final position, so it does not depend on them.
			object_AttrInfos=JSONUtils.getJsonObject(array_AttrInfos, position);
			array_attrValueList=JSONUtils.getJsonArray(object_AttrInfos, "attrValueList");
			object_ProductInfos=JSONUtils.getJsonObject(array_ProductInfos, position);
			isChoosed=JSONUtils.get(object_ProductInfos, "IsChoosed", "");
			viewHolder.head.setText(JSONUtils.get(object_AttrInfos, "AttrName", ""));
			List<String> dataSource=new ArrayList<String>();
			dataSourceId=new ArrayList<String>();
			for (int i = 0; i < array_attrValueList.length(); i++) {
				object_attrValueList=JSONUtils.getJsonObject(array_attrValueList, i);
				String s=JSONUtils.get(object_attrValueList, "valueName", "");
				dataSource.add(s);
				String id=JSONUtils.get(object_attrValueList, "valueId", "");
				dataSourceId.add(id);
			}
			// Tags are added in attrValueList order, so a tag's index is also its attrValueList
			// index, which both getSelectIndex and the listener rely on.
			viewHolder.tagAdapter.onlyAddAll(dataSource);
			int index=getSelectIndex(object_AttrInfos);
			// The listener is removed while the default tag is clicked in code, so setting the
			// default sends no detail request and no what 3 message; the real listener is attached
			// afterwards.
			viewHolder.layout.setOnTagSelectListener(null);
			viewHolder.layout.getChildAt(index).performClick();/*设置默认选中的数据*/
			viewHolder.layout.setOnTagSelectListener(new OnTagSelectListener() {
				
				@Override
				public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
					// In single-choice mode the last entry is the selected tag; an empty list
					// leaves 0, which stands for the first value.
					int index = 0;
					for (int i = 0; i < selectedList.size(); i++) {
						index=selectedList.get(i);
					}
					JSONObject object=JSONUtils.getJsonObject(array_AttrInfos, position);//规格大类
					JSONArray array=JSONUtils.getJsonArray(object, "attrValueList");//当前大类下的选中项
					// For example, picking the second tag of AttrId "5" whose valueId is "32"
					// stores "5" → "32", replacing the previous choice for that attribute.
					valueMap.put(JSONUtils.get(object, "AttrId", ""), JSONUtils.get(JSONUtils.getJsonObject(array, index), "valueId", ""));//配对"id","123"
					// A detail request goes out only when the new combination matches a product;
					// its reply is handled by detailHandler.
					if (!getProductID(CODE).equals("-1")) {
						/*用户切换时获取商品详情*/
						detaildata.getProductDetail(getProductID(CODE), detailHandler);
					}
					// The what 3 message carries Area and Count from SKUbundle when present, plus
					// the new Code, which is "-1" when nothing matches.
					Message msg=new Message();
					msg.what=3;
					Bundle bundle=new Bundle();
					if (SKUbundle!=null) {
						bundle.putString("Area", SKUbundle.getString("Area"));
						bundle.putString("Count", SKUbundle.getString("Count"));
					}
					bundle.putString("CODE", getProductID(CODE));
					msg.setData(bundle);
					getSKUIdHandler.sendMessage(msg);
					refresh(array_ProductInfos, getProductID(ID));
					// The off-shelf notice replaces the buttons when no product matches or the
					// matched product has onSale false.
					if (getProductID(ONSALE).equals("-1")||getProductID(ID).equals("-1")) {//判断是否下架
						bar.setVisibility(View.GONE);
						lack.setVisibility(View.VISIBLE);
						lack.setText("该商品已下架");
					}else {
						bar.setVisibility(View.VISIBLE);
						lack.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder{
		private TextView head;
		private FlowTagLayout layout;
		private TagAdapter<String> tagAdapter;
	}
	/**
	 * Created with the no-argument Handler constructor while the popup is built, so replies are
	 * handled on that thread's looper. On success it parses msg.obj as JSON and, when IsSuccess,
	 * shows CurrentStorage as stock and toggles the buttons by onSale, which defaults to true. A
	 * reply that is not IsSuccess shows its Info text.
	 */
	private Handler detailHandler=new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE://请求成功
				String result=(String) msg.obj;
				JSONObject object=JSONUtils.toJsonObject(result);
				boolean IsSuccess=JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					objectData=JSONUtils.getJsonObject(object, "ResultObj");
					CurrentStorage=JSONUtils.get(objectData, "CurrentStorage", "");
					stock.setText("库存 "+CurrentStorage+" 件");
					boolean onsale=JSONUtils.get(objectData, "onSale", true);
					if (onsale) {
						bar.setVisibility(View.VISIBLE);
						lack.setVisibility(View.GONE);
					}else {
						bar.setVisibility(View.GONE);
						lack.setVisibility(View.VISIBLE);
						lack.setText("该商品已下架");
					}
				}else {
					Toast.makeText(context, JSONUtils.get(object, "Info", "获取失败"), Toast.LENGTH_SHORT).show();
				}
				break;
			case Integer.MAX_VALUE://请求失败
				Toast.makeText(context, context.getResources().getString(R.string.failer), Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};
	private OnPopupWindowClickListener listListener;
	
	
	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		listListener = listener;
	}
	
	
	public interface OnPopupWindowClickListener {
		public void onPopupWindowItemClick(int position);
	}
}
