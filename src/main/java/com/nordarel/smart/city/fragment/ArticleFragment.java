/*
 * Shows a category's news as a pull-to-refresh list topped by a paged header of sticky articles,
 * and opens DetailActivity for a tapped item. onCreate inflates and wires every view once, then
 * asks for the first page; onCreateView only hands back that same view. All replies land in
 * mArticleModels, which both the list adapter and the paging requests read. Refresh replies are
 * put at the front of that list and load-more replies at the end. Each refresh reply can also
 * replace the sticky list in mHeaderModels, which drives the header pager.
 */
package com.nordarel.smart.city.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.nordarel.smart.city.AppApplication;
import com.nordarel.smart.city.DetailActivity;
import com.nordarel.smart.city.R;
import com.nordarel.smart.city.constants.Constants;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.model.NewModel;
import com.nordarel.smart.city.util.AppLog;
import com.nordarel.smart.city.util.Util;
import com.nordarel.smart.city.widget.HttpPullRefreshLayout;
import com.nordarel.smart.city.widget.MoreListView;
import com.nordarel.smart.city.widget.OnHttpAsyncListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class ArticleFragment extends BaseFragment {

	/**
	 * The fragment argument holding the category id.
	 */
	private static final String ID = "id";

	/**
	 * Stores the category id in the arguments, where onCreate reads it back as mId for every
	 * request.
	 */
	public static ArticleFragment newInstance(String id) {
		ArticleFragment fragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putString(ID, id);
		fragment.setArguments(args);
		return fragment;
	}

	public ArticleFragment() {
	}

	private View mView;
	private MoreListView mListView;
	private List<ArticleModel> mArticleModels;
	private ArticleAdapter mArticleAdapter;
	private HttpPullRefreshLayout mSwipeRefreshLayout;
	private View mEmptyView;
	private View mEmptyText;
	private ViewPager mViewPager;
	private View mHeaderView;
	private HeaderAdapter mHeaderAdapter;
	private TextView mStickyTextView;
	private List<ArticleModel> mHeaderModels;
	private CirclePageIndicator mIndicator;
	private String mId;

	/**
	 * Everything is built here rather than in onCreateView, so the views and loaded data outlive a
	 * destroyed view. initUI must run first, because the later steps attach listeners to the views
	 * it creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getArguments().getString(ID);
		AppLog.e(mId);
		AppLog.e("into---[onCreate]");
		initUI();
		addOnListener();
		solveScrollConflict();
		initData();
	}

	/**
	 * The header is added to the list before setAdapter and starts hidden. It is shown only after
	 * a successful reply, and the reply handler may remove it if there are no sticky articles.
	 */
	private void initUI() {
		this.mView = View.inflate(getActivity(), R.layout.fragment_article,
				null);
		mHeaderView = View
				.inflate(getActivity(), R.layout.header_view_layout, null);
		mSwipeRefreshLayout = (HttpPullRefreshLayout) mView
				.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorScheme(R.color.red, R.color.red,
				R.color.red, R.color.red);
		mEmptyView = mView.findViewById(R.id.empty_view);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyText = mView.findViewById(R.id.no_data_view);
		mEmptyText.setVisibility(View.GONE);
		mViewPager = (ViewPager) mHeaderView.findViewById(R.id.viewpage);
		mHeaderAdapter = new HeaderAdapter();
		mViewPager.setAdapter(mHeaderAdapter);
		mStickyTextView = (TextView) mHeaderView
				.findViewById(R.id.article_title);
		mListView = (MoreListView) mView.findViewById(R.id.article_listview);
		mListView.addHeaderView(mHeaderView);
		mHeaderView.setVisibility(View.GONE);
		mArticleModels = new ArrayList<ArticleModel>();
		mHeaderModels = new ArrayList<ArticleModel>();
		mArticleAdapter = new ArticleAdapter();
		mListView.setAdapter(mArticleAdapter);
		mIndicator = (CirclePageIndicator) mHeaderView
				.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * On the first call the list is still empty, so post_last_date stays empty.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", mId);
		params.put("post_date", "2099-01-01");
		params.put("act", "news");
		params.put("post_last_date", "");
		if (mArticleModels != null && mArticleModels.size() > 0) {
			params.put("post_last_date",
					Util.parseDate(mArticleModels.get(0).post_date));
			mArticleAdapter.notifyDataSetChanged();
		}
		sendPostRequest("http://www.city-news.example/api/api.php",
				params, mSwipeRefreshLayout);
	}

	/**
	 * The listener returns false, so it never consumes the touch. It only asks the layout's
	 * parents not to intercept the gesture from down through move, and lets them intercept again
	 * on up or cancel.
	 */
	private void solveScrollConflict() {
		mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_CANCEL  : 
				case MotionEvent.ACTION_UP:     
					mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
                    break;  
				case MotionEvent.ACTION_MOVE:
					mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Both the layout and the list are handed to sendPostRequest as the request's listener, which
	 * calls their onHttpStart before the request is queued.
	 */
	private void addOnListener() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh asks for items newer than the current first item. For example, with a
				// list whose first post_date parses to D, post_last_date is D; with an empty list
				// it is empty.
				Map<String, String> params = new HashMap<String, String>();
				params.put("category", mId);
				params.put("post_date", "2099-01-01");
				params.put("act", "news");
				if (mArticleModels != null && mArticleModels.size() > 0) {
					params.put("post_last_date",
							Util.parseDate(mArticleModels.get(0).post_date));
					AppLog.e("post_last_date:"
							+ Util.parseDate(mArticleModels.get(0).post_date));
				} else {
					params.put("post_last_date", "");
				}
				sendPostRequest(
						"http://www.city-news.example/api/api.php",
						params, mSwipeRefreshLayout);
			}
		});

		mSwipeRefreshLayout.setOnHttpAsyncListener(new OnHttpAsyncListener() {

			@Override
			public void onSuccessListener(String url, String response) {
				AppLog.e("ID:"+mId);
				AppLog.e("into---[onSuccessListener]" + response);
				NewModel newModel = null;
				// A parse failure is turned into an empty NewModel, so a bad reply takes the same
				// branch as an empty one.
				try {
					newModel = JSON.parseObject(response, NewModel.class);
				} catch (Exception e) {
					e.printStackTrace();
					newModel = new NewModel();
				}
				if (newModel != null && newModel.news_list != null
						&& newModel.news_list.size() > 0) {
					// New items go in at index 0 because a refresh fetches entries newer than the
					// current first one.
					mArticleModels.addAll(0, newModel.news_list);
					mArticleAdapter.notifyDataSetChanged();
					mHeaderView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					parseHeaderModel(newModel.sticky_list);
				} else {
					// With no new items, a list that already has entries stays visible. The "no
					// data" text appears only when nothing has ever loaded.
					if (mArticleModels == null || mArticleModels.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyText.setVisibility(View.VISIBLE);
					} else if (mArticleModels != null && mArticleModels.size() > 0) {
						mHeaderView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				
				// The header is removed when no sticky article is held and added back once one
				// arrives. Because parseHeaderModel ignores an empty sticky list, older sticky
				// items stay in place.
				if (mListView.getHeaderViewsCount() > 0 && mHeaderModels.size() == 0 ) {
					mListView.removeHeaderView(mHeaderView);
				} else if(mListView.getHeaderViewsCount() == 0 && mHeaderModels.size() > 0){
					mListView.addHeaderView(mHeaderView);
				}

				// Posted to the layout's queue, so the spinner stops after the current UI work.
				mSwipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
			}

			@Override
			public void onErrorListener(VolleyError error) {
				AppLog.e(error.toString());
				Toast.makeText(getActivity(), "网络错误,请稍后再试!",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRefreshListener() {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's adapter wraps the header view, so position counts the header. The
				// header was added without data, so its item is null and a tap on it opens
				// nothing.
				Object item = parent.getAdapter().getItem(position);
				if (item != null) {
					ArticleModel article = (ArticleModel) item;
					Intent intent = new Intent(getActivity(),
							DetailActivity.class);
					intent.putExtra(Constants.ARTICLE_DETAIL, article);
					startActivity(intent);
				}
			}
		});
		mListView.setMoreListener(new MoreListView.OnMoreListener() {

			// An empty or unparsable page marks the list complete, and onLoadMore then sends no
			// more requests.
			@Override
			public void onMore(String url, String response) {
				AppLog.e(response);
				NewModel newModel = null;
				try {
					newModel = JSON.parseObject(response, NewModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (newModel != null && newModel.news_list != null
						&& newModel.news_list.size() > 0) {
					mArticleModels.addAll(newModel.news_list);
					mArticleAdapter.notifyDataSetChanged();
				} else {
					mListView.setComplete(true);
				}
			}

			@Override
			public void onLoadMore() {
				AppLog.e("into---[onLoadMore]");
				// Paging runs backwards from the last item's post_date. If the last item parses to
				// D, the request asks with post_date D and an empty post_last_date, and the reply
				// is appended at the end.
				if (mArticleModels != null && mArticleModels.size() > 0
						&& !mListView.isComplete()) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("category", mId);
					params.put(
							"post_date",
							Util.parseDate(mArticleModels.get(
									mArticleModels.size() - 1).post_date));
					params.put("post_last_date", "");
					params.put("act", "news");
					sendPostRequest(
							"http://www.city-news.example/api/api.php",
							params, mListView);
				}
			}
		});
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page at the left of the scroll. The bound check covers calls
				// made before any sticky article has loaded.
				if (mHeaderModels != null && mHeaderModels.size() > position) {
					ArticleModel articleModel = mHeaderModels.get(position);
					mStickyTextView.setText(articleModel.post_title);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				AppLog.e(state+"");
			}
		});
	}

	/**
	 * Copies a non-empty sticky list into mHeaderModels and rebuilds the pager pages. The same
	 * objects are then flagged sticky, so the copies in mHeaderModels carry the flag too. A null
	 * or empty list leaves the header unchanged.
	 */
	protected void parseHeaderModel(List<ArticleModel> sticky_list) {
		if (sticky_list != null && sticky_list.size() > 0) {
			mHeaderModels.clear();
			mHeaderModels.addAll(sticky_list);
			mHeaderAdapter.notifyDataSetChanged();
			for (ArticleModel articleModel : sticky_list) {
				articleModel.sticky = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		AppLog.e("into---[onCreateView]");
		// The same mView is returned each time the view is recreated. A view may have only one
		// parent, so it is first removed from the container it was attached to before.
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public static ArticleFragment newInstance(int sectionNumber) {
		ArticleFragment fragment = new ArticleFragment();
		return fragment;
	}

	class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArticleModels != null ? mArticleModels.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mArticleModels != null?mArticleModels.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The default and error images are set on every bind, so a recycled row never keeps the
		 * previous article's settings. When post_logo is empty, post_logo_ is used as the image
		 * url.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.article_item_layout, null);
				holder = new ViewHolder();
				holder.articleImageView = (NetworkImageView) convertView
						.findViewById(R.id.article_image_view);
				holder.articleTitleView = (TextView) convertView
						.findViewById(R.id.article_title_view);
				holder.articleBriefView = (TextView) convertView
						.findViewById(R.id.article_brief_view);
				holder.articleTimeView = (TextView) convertView
						.findViewById(R.id.article_time_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ArticleModel articleModel = mArticleModels.get(position);
			holder.articleImageView.setDefaultImageResId(R.drawable.default_small);
			holder.articleImageView.setErrorImageResId(R.drawable.default_small);
			String url = TextUtils.isEmpty(articleModel.post_logo)?articleModel.post_logo_:articleModel.post_logo;
			holder.articleImageView.setImageUrl(url, AppApplication.instance.imageLoader);
			holder.articleTitleView.setText(articleModel.post_title);
			holder.articleBriefView.setText(articleModel.post_brief);
			holder.articleTimeView.setText(articleModel.post_date_1);
			return convertView;
		}

	}
	
	static class ViewHolder{
		NetworkImageView articleImageView;
		TextView articleTitleView;
		TextView articleBriefView;
		TextView articleTimeView;
	}
	
	class HeaderAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mHeaderModels != null ? mHeaderModels.size() : 0;
		}

		// Every page is made again on notifyDataSetChanged, so a new sticky list replaces the old
		// pages.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The pager page is tagged with its article, and a tap sends that tag to DetailActivity. A
		 * page past the end of mHeaderModels keeps only the default image.
		 */
		public Object instantiateItem(ViewGroup viewGroup, int index) {
			View view = View.inflate(getActivity(), R.layout.fragment_image,
					null);
			viewGroup.addView(view);
			NetworkImageView imageView = (NetworkImageView) view
					.findViewById(R.id.imageview);
			imageView.setDefaultImageResId(R.drawable.default_big);
			imageView.setErrorImageResId(R.drawable.default_big);
			if (mHeaderModels != null && mHeaderModels.size() > index) {
				ArticleModel articleModel = mHeaderModels.get(index);
				String url = TextUtils.isEmpty(articleModel.post_logo)?articleModel.post_logo_:articleModel.post_logo;
				imageView.setImageUrl(url, AppApplication.instance.imageLoader);
				imageView.setTag(articleModel);
			}
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DetailActivity.class);
					intent.putExtra(Constants.ARTICLE_DETAIL, (ArticleModel) v.getTag());
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
