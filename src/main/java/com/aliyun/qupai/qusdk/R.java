package com.aliyun.qupai.qusdk;

	public final class R {
	    private R() {}
	    public static final class attr {
	       // 最小字体 
	        public static final int minTextSize = 2130903661;
	       	// 精度 
	        public static final int precision = 2130903743;
	        // 大小
	        public static final int sizeToFit = 2130903800;
	        private attr() {}
	    }
	    public static final class string {
	    	// app名称
	        public static final int app_name = 2131623967;
	        
	        private string() {}
	    }
	    public static final class styleable {
	        // auto适应
	        public static final int[] AutofitTextView = { attr.minTextSize, attr.precision, attr.sizeToFit };
	        public static final int AutofitTextView_minTextSize = 0;
	        public static final int AutofitTextView_precision = 1;
	        public static final int AutofitTextView_sizeToFit = 2;
	        private styleable() {}
	    }
	}
