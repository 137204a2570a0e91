/*
 * Adapts cards from a CardDataProvider into list rows. The constructor registers the adapter as
 * the provider's data listener, so each provider update refreshes the list. When no recycled view
 * is passed in, getView asks CardFactory for a node matching the position's card type. The node
 * builds its container and child views and is stored as the container's tag. Each later bind reads
 * that tag and gives the node the position's CardChunk.
 */
package com.huawei.updatesdk.sdk.service.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.updatesdk.sdk.service.cardkit.CardDataProvider;
import com.huawei.updatesdk.sdk.service.cardkit.CardDataProvider.OnDataListener;
import com.huawei.updatesdk.sdk.service.cardkit.CardFactory;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardChunk;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardEventListener;
import com.huawei.updatesdk.sdk.service.cardkit.node.AbsNode;
import com.huawei.updatesdk.sdk.service.widget.bean.OnDataRange;

public class CardListAdapter extends BaseAdapter implements OnDataListener,
		OnDataRange {

	/**
	 * card数据获取对象
	 */
	protected CardDataProvider provider;
	
	/**
	 * 页面容器对象
	 */
	protected Context context;
	private LayoutInflater listContainer;
	
	/**
	 * 卡片事件回调监听器
	 */
	private CardEventListener cardEventListener;

	public CardListAdapter(Context context, CardDataProvider dataProvider) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		provider = dataProvider;
		// Passing a null provider throws here, because the constructor dereferences it.
		provider.setDataListener(this);
	}

	@Override
	public void OnDataUpdated() {
		this.notifyDataSetChanged();
	}

	public View createItemView(int position, View convertView, ViewGroup parent) {
		AbsNode cardNode = CardFactory.createNode(context,
				provider.getCardType(position));
		if (cardNode == null) {
			// An unknown card type gets a blank view with no tag, so getView later skips binding
			// it.
			return new View(context);
		}
		return createView(cardNode, parent);
	}

	public View createView(AbsNode cardNode, ViewGroup parent) {
		ViewGroup container = cardNode.createContainer(listContainer, null);
		if (cardNode.createChildNode(container, parent)) {
			cardNode.setOnClickListener(cardEventListener);
			// The tag is set only when child creation succeeds; otherwise the container is
			// returned untagged and never receives data.
			container.setTag(cardNode);
		}
		return container;
	}

	public CardEventListener getCardEventListener() {
		return cardEventListener;
	}

	/**
	 * 获取卡片个数
	 */
	@Override
	public int getCount() {
		return provider.calculateLine();
	}
	

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Android requires this value to fall between 0 and getViewTypeCount() minus 1, so card
		// types must stay below CardFactory.getCardNumber().
		return provider.getCardType(position);
	}
	
	/**
	 * 根据卡片位置获取卡片
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as-is, which relies on the list passing back only views of
		// this position's type.
		if (convertView == null) {
			convertView = createItemView(position, convertView, parent);
		}
		AbsNode node = (AbsNode) convertView.getTag();
		if (node != null) {
			CardChunk data = provider.getCardChunk(position);
			if (data != null) {
				node.setData(data);
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return CardFactory.getCardNumber();
	}

	@Override
	public boolean hasMore() {
		if(provider != null){
			return provider.isHasMore();
		}
		return false;
	}
	
	/**
	 * 设置事件回调监听器
	 */
	public void setCardEventListener(CardEventListener cardEventListener) {
		this.cardEventListener = cardEventListener;
	}

}
