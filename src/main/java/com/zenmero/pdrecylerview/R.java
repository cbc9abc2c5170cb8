package com.zenmero.pdrecylerview;

public final class R {
	public static final class attr {
		public static final int loading_progress_color=0x7f01015e;
		public static final int ptr_content=0x7f010171;
		public static final int ptr_duration_to_close=0x7f010174;
		public static final int ptr_duration_to_close_header=0x7f010175;
		public static final int ptr_header=0x7f010170;
		public static final int ptr_keep_header_when_refresh=0x7f010177;
		public static final int ptr_pull_to_fresh=0x7f010176;
		public static final int ptr_ratio_of_header_height_to_refresh=0x7f010173;
		public static final int ptr_resistance=0x7f010172;
		public static final int ptr_rotate_ani_time=0x7f01016f;
		public static final int layoutManager=0x7f01018d;
		public static final int reverseLayout=0x7f01018f;
		public static final int spanCount=0x7f01018e;
		public static final int stackFromEnd=0x7f010190;
	}
	public static final class color {
		public static final int loadding_bg=0x7f0e009c;
		public static final int loadding_text_color=0x7f0e009d;
	}
	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a0094;
		public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0a0095;
		public static final int item_touch_helper_swipe_escape_velocity=0x7f0a0096;
	}
	public static final class drawable {
		public static final int pd_xg_scrollbar=0x7f020129;
		public static final int pdr_header_img=0x7f02012a;
		public static final int ptr_rotate_arrow=0x7f02013a;
	}
	public static final class id {
		public static final int fl_inner=0x7f10015b;
		public static final int item_touch_helper_previous_elevation=0x7f100008;
		public static final int loadFinishText=0x7f10023a;
		public static final int loading_layout=0x7f100238;
		public static final int loading_text=0x7f100239;
		public static final int mRecyclerView=0x7f1001c6;
		public static final int progress=0x7f10022b;
		public static final int ptr_classic_framelayout=0x7f1001c5;
		public static final int ptr_classic_header_rotate_view=0x7f100122;
		public static final int ptr_classic_header_rotate_view_header_last_update=0x7f100121;
		public static final int ptr_classic_header_rotate_view_header_text=0x7f10011f;
		public static final int ptr_classic_header_rotate_view_header_title=0x7f100120;
		public static final int ptr_classic_header_rotate_view_progressbar=0x7f100123;
		public static final int pull_to_refresh_image=0x7f10015c;
		public static final int pull_to_refresh_progress=0x7f10015d;
		public static final int pull_to_refresh_sub_text=0x7f10015f;
		public static final int pull_to_refresh_text=0x7f10015e;
	}
	public static final class layout {
		public static final int cube_ptr_classic_default_header=0x7f04002e;
		public static final int cube_ptr_simple_loading=0x7f04002f;
		public static final int head_layout=0x7f040050;
		public static final int pdr_content=0x7f040078;
		public static final int view_load_more=0x7f0400a4;
	}
	public static final class string {
		public static final int app_name=0x7f090058;
		public static final int cube_ptr_hours_ago=0x7f09003a;
		public static final int cube_ptr_last_update=0x7f09003b;
		public static final int cube_ptr_minutes_ago=0x7f09003c;
		public static final int cube_ptr_pull_down=0x7f09003d;
		public static final int cube_ptr_pull_down_to_refresh=0x7f09003e;
		public static final int cube_ptr_refresh_complete=0x7f09003f;
		public static final int cube_ptr_refreshing=0x7f090040;
		public static final int cube_ptr_release_to_refresh=0x7f090041;
		public static final int cube_ptr_seconds_ago=0x7f090042;
	}
	public static final class styleable {
		/** Attributes that can be used with a PDRecyclerView.
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #PDRecyclerView_loading_progress_color com.zenmero.pdrecylerview:loading_progress_color}</code></td><td></td></tr>
	       </table>
	       @see #PDRecyclerView_loading_progress_color
		 */
		public static final int[] PDRecyclerView={
			0x7f01015e
		};
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#loading_progress_color}
		  attribute's value can be found in the {@link #PDRecyclerView} array.

		 @attr name com.zenmero.pdrecylerview:loading_progress_color
		*/
		public static final int PDRecyclerView_loading_progress_color=0;
		/** Attributes that can be used with a PtrClassicHeader.
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #PtrClassicHeader_ptr_rotate_ani_time com.zenmero.pdrecylerview:ptr_rotate_ani_time}</code></td><td></td></tr>
	       </table>
	       @see #PtrClassicHeader_ptr_rotate_ani_time
		 */
		public static final int[] PtrClassicHeader={
			0x7f01016f
		};
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_rotate_ani_time}
		  attribute's value can be found in the {@link #PtrClassicHeader} array.

		 @attr name com.zenmero.pdrecylerview:ptr_rotate_ani_time
		*/
		public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
		/** Attributes that can be used with a PtrFrameLayout.
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_content com.zenmero.pdrecylerview:ptr_content}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close com.zenmero.pdrecylerview:ptr_duration_to_close}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close_header com.zenmero.pdrecylerview:ptr_duration_to_close_header}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_header com.zenmero.pdrecylerview:ptr_header}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_keep_header_when_refresh com.zenmero.pdrecylerview:ptr_keep_header_when_refresh}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_pull_to_fresh com.zenmero.pdrecylerview:ptr_pull_to_fresh}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh com.zenmero.pdrecylerview:ptr_ratio_of_header_height_to_refresh}</code></td><td></td></tr>
	       <tr><td><code>{@link #PtrFrameLayout_ptr_resistance com.zenmero.pdrecylerview:ptr_resistance}</code></td><td></td></tr>
	       </table>
	       @see #PtrFrameLayout_ptr_content
	       @see #PtrFrameLayout_ptr_duration_to_close
	       @see #PtrFrameLayout_ptr_duration_to_close_header
	       @see #PtrFrameLayout_ptr_header
	       @see #PtrFrameLayout_ptr_keep_header_when_refresh
	       @see #PtrFrameLayout_ptr_pull_to_fresh
	       @see #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
	       @see #PtrFrameLayout_ptr_resistance
		 */
		public static final int[] PtrFrameLayout={
			0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173,
			0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177
		};
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_content}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_content
		*/
		public static final int PtrFrameLayout_ptr_content=1;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_duration_to_close}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_duration_to_close
		*/
		public static final int PtrFrameLayout_ptr_duration_to_close=4;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_duration_to_close_header}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_duration_to_close_header
		*/
		public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_header}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_header
		*/
		public static final int PtrFrameLayout_ptr_header=0;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_keep_header_when_refresh}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_keep_header_when_refresh
		*/
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_pull_to_fresh}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_pull_to_fresh
		*/
		public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_ratio_of_header_height_to_refresh}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_ratio_of_header_height_to_refresh
		*/
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#ptr_resistance}
		  attribute's value can be found in the {@link #PtrFrameLayout} array.

		 @attr name com.zenmero.pdrecylerview:ptr_resistance
		*/
		public static final int PtrFrameLayout_ptr_resistance=2;
		/** Attributes that can be used with a RecyclerView.
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
	       <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
	       <tr><td><code>{@link #RecyclerView_layoutManager com.zenmero.pdrecylerview:layoutManager}</code></td><td></td></tr>
	       <tr><td><code>{@link #RecyclerView_spanCount com.zenmero.pdrecylerview:spanCount}</code></td><td></td></tr>
	       <tr><td><code>{@link #RecyclerView_reverseLayout com.zenmero.pdrecylerview:reverseLayout}</code></td><td></td></tr>
	       <tr><td><code>{@link #RecyclerView_stackFromEnd com.zenmero.pdrecylerview:stackFromEnd}</code></td><td></td></tr>
	       </table>
	       @see #RecyclerView_android_orientation
	       @see #RecyclerView_android_descendantFocusability
	       @see #RecyclerView_layoutManager
	       @see #RecyclerView_reverseLayout
	       @see #RecyclerView_spanCount
	       @see #RecyclerView_stackFromEnd
		 */
		public static final int[] RecyclerView={
			0x010100c4, 0x010100f1, 0x7f01018d, 0x7f01018e,
			0x7f01018f, 0x7f010190
		};
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#layoutManager}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name com.zenmero.pdrecylerview:layoutManager
		*/
		public static final int RecyclerView_layoutManager=2;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#reverseLayout}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name com.zenmero.pdrecylerview:reverseLayout
		*/
		public static final int RecyclerView_reverseLayout=4;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name android:descendantFocusability
		*/
		public static final int RecyclerView_android_descendantFocusability=1;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#orientation}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name android:orientation
		*/
		public static final int RecyclerView_android_orientation=0;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#spanCount}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name com.zenmero.pdrecylerview:spanCount
		*/
		public static final int RecyclerView_spanCount=3;
		/**
		  <p>This symbol is the offset where the {@link com.zenmero.pdrecylerview.R.attr#stackFromEnd}
		  attribute's value can be found in the {@link #RecyclerView} array.

		 @attr name com.zenmero.pdrecylerview:stackFromEnd
		*/
		public static final int RecyclerView_stackFromEnd=5;
	};
}
