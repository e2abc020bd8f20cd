/*
 * Concrete subclass of ProductListFragment that does its wiring. onCreate injects the application,
 * adapter, image bean and error handler plus any Bundle arguments; onViewCreated then looks up the
 * views, attaches the empty-button click and calls afterViews. handleData is moved onto
 * BackgroundExecutor and refreshView onto the main looper, which gives the base class its split
 * between threads. FragmentBuilder_ collects arguments into a Bundle under the same key constants
 * that injectFragmentArguments_ reads, so a value set through the builder reaches the matching
 * public field before the first load.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductListFragment_ extends ProductListFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; each equals the name of
	 * the field it fills.
	 */
	public static final String AREA_ARG = "area";
	public static final String COLOR_ARG = "color";
	public static final String END_TIME_ARG = "end_time";
	public static final String FACTORY_ID_ARG = "factory_id";
	public static final String FACTORY_TYPE_ARG = "factory_type";
	public static final String FROM_PRICE_ARG = "from_price";
	public static final String IS_SELLING_ARG = "is_selling";
	public static final String KEYWORD_ARG = "keyword";
	public static final String ORDER_PRICE_ARG = "order_price";
	public static final String ORDER_TIME_ARG = "order_time";
	public static final String QUALITY_ARG = "quality";
	public static final String REJECT_ID_ARG = "reject_id";
	public static final String SHAPE_ARG = "shape";
	public static final String START_TIME_ARG = "start_time";
	public static final String TO_PRICE_ARG = "to_price";
	public static final String TYPE_ARG = "type";

	/**
	 * View returned from onCreateView; it is null before creation and after onDestroyView, and
	 * findViewById returns null in those periods.
	 */
	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bound to the main looper, so refreshView runs on the UI thread no matter which thread calls
	 * it.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so the listener registration inside init_ lands on it,
		// then restores the previous notifier for registrations made elsewhere.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Fields and arguments are filled before super.onCreate, so they are ready for any
		// lifecycle code in the base classes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		return (contentView_ == null ? null : contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		// Falls back to inflating the layout when the superclass supplies no view; false leaves
		// attaching it to the fragment manager.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.view_common_pulllistview,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the superclass runs, so later lookups see no view.
		contentView_ = null;
		super.onDestroyView();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Arguments are injected first; the beans assigned after them replace whatever those
		// fields held.
		injectFragmentArguments_();
		application = AppApplication_.getInstance();
		adapter = ProductListSwipeAdapter_.getInstance_(getActivity());
		applicationBean = ApplicationBean_.getInstance_(getActivity());
		restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged, so afterViews runs on every view creation, including when the
		// view is rebuilt.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		listview = (PullToRefreshListView) hasViews
				.findViewById(R.id.listview);
		empty_layout = hasViews.findViewById(R.id.empty_layout);
		View view_empty_btn = hasViews.findViewById(R.id.empty_btn);
		// The layout may lack empty_btn, in which case no reload click is attached.
		if (view_empty_btn != null) {
			view_empty_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickReload();
				}
			});
		}
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		// Only keys present in the Bundle overwrite fields, and absent keys keep defaults such as
		// 0 and null. The getter must match the put type: end_time is stored with putLong and read
		// with getLong.
		if (args != null) {
			if (args.containsKey(END_TIME_ARG)) {
				end_time = args.getLong(END_TIME_ARG);
			}
			if (args.containsKey(FACTORY_TYPE_ARG)) {
				factory_type = args.getString(FACTORY_TYPE_ARG);
			}
			if (args.containsKey(TYPE_ARG)) {
				type = args.getString(TYPE_ARG);
			}
			if (args.containsKey(SHAPE_ARG)) {
				shape = args.getString(SHAPE_ARG);
			}
			if (args.containsKey(QUALITY_ARG)) {
				quality = args.getString(QUALITY_ARG);
			}
			if (args.containsKey(REJECT_ID_ARG)) {
				reject_id = args.getString(REJECT_ID_ARG);
			}
			if (args.containsKey(ORDER_PRICE_ARG)) {
				order_price = args.getString(ORDER_PRICE_ARG);
			}
			if (args.containsKey(IS_SELLING_ARG)) {
				is_selling = args.getString(IS_SELLING_ARG);
			}
			if (args.containsKey(FROM_PRICE_ARG)) {
				from_price = args.getInt(FROM_PRICE_ARG);
			}
			if (args.containsKey(ORDER_TIME_ARG)) {
				order_time = args.getString(ORDER_TIME_ARG);
			}
			if (args.containsKey(AREA_ARG)) {
				area = args.getString(AREA_ARG);
			}
			if (args.containsKey(START_TIME_ARG)) {
				start_time = args.getLong(START_TIME_ARG);
			}
			if (args.containsKey(KEYWORD_ARG)) {
				keyword = args.getString(KEYWORD_ARG);
			}
			if (args.containsKey(TO_PRICE_ARG)) {
				to_price = args.getInt(TO_PRICE_ARG);
			}
			if (args.containsKey(COLOR_ARG)) {
				color = args.getString(COLOR_ARG);
			}
			if (args.containsKey(FACTORY_ID_ARG)) {
				factory_id = args.getString(FACTORY_ID_ARG);
			}
		}
	}

	@Override
	public void refreshView(final List<ProductInfo> productInfos,
			final boolean more, final boolean isLoad) {
		// Always posted, even from the main thread, so the update runs on a later pass of the
		// loop; the final parameters let the Runnable capture them.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				ProductListFragment_.super.refreshView(productInfos, more,
						isLoad);
			}
		});
	}

	@Override
	public void handleData(final boolean more) {
		// The request runs on the executor instead of the caller's thread, and anything thrown
		// goes to the default uncaught exception handler rather than being lost inside the
		// executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ProductListFragment_.super.handleData(more);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_
			extends
			FragmentBuilder<FragmentBuilder_, com.zenmerix.cuiduoduo.fragment.ProductListFragment> {

		@Override
		public ProductListFragment build() {
			// Each call makes a new fragment and gives it the builder's accumulated Bundle as its
			// arguments, which onCreate reads back.
			ProductListFragment_ fragment_ = new ProductListFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Each setter stores one typed value under its key and returns the builder for chaining:
		 * builder().factory_type("0").build() yields a list whose factory_type is "0" once
		 * onCreate runs.
		 */
		public FragmentBuilder_ end_time(long end_time) {
			args.putLong(END_TIME_ARG, end_time);
			return this;
		}

		public FragmentBuilder_ factory_type(String factory_type) {
			args.putString(FACTORY_TYPE_ARG, factory_type);
			return this;
		}

		public FragmentBuilder_ type(String type) {
			args.putString(TYPE_ARG, type);
			return this;
		}

		public FragmentBuilder_ shape(String shape) {
			args.putString(SHAPE_ARG, shape);
			return this;
		}

		public FragmentBuilder_ quality(String quality) {
			args.putString(QUALITY_ARG, quality);
			return this;
		}

		public FragmentBuilder_ reject_id(String reject_id) {
			args.putString(REJECT_ID_ARG, reject_id);
			return this;
		}

		public FragmentBuilder_ order_price(String order_price) {
			args.putString(ORDER_PRICE_ARG, order_price);
			return this;
		}

		public FragmentBuilder_ is_selling(String is_selling) {
			args.putString(IS_SELLING_ARG, is_selling);
			return this;
		}

		public FragmentBuilder_ from_price(int from_price) {
			args.putInt(FROM_PRICE_ARG, from_price);
			return this;
		}

		public FragmentBuilder_ order_time(String order_time) {
			args.putString(ORDER_TIME_ARG, order_time);
			return this;
		}

		public FragmentBuilder_ area(String area) {
			args.putString(AREA_ARG, area);
			return this;
		}

		public FragmentBuilder_ start_time(long start_time) {
			args.putLong(START_TIME_ARG, start_time);
			return this;
		}

		public FragmentBuilder_ keyword(String keyword) {
			args.putString(KEYWORD_ARG, keyword);
			return this;
		}

		public FragmentBuilder_ to_price(int to_price) {
			args.putInt(TO_PRICE_ARG, to_price);
			return this;
		}

		public FragmentBuilder_ color(String color) {
			args.putString(COLOR_ARG, color);
			return this;
		}

		public FragmentBuilder_ factory_id(String factory_id) {
			args.putString(FACTORY_ID_ARG, factory_id);
			return this;
		}
	}

}
