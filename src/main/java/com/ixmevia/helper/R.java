package com.ixmevia.helper;

public final class R {
	private R() {}
	public static final class mipmap{
		private mipmap(){}
		public static final int txt_zh_82 = 0x7f0c0001;
	}
    public static final class drawable {
        private drawable() {

        }
        public static final int ic_launcher = 0x7f0700b7;
        public static final int txt_zh_82 = 0x7f07010f;
	}
	public static final class string {
		private string() {

		}

		public static final int app_name = 0x7f0d001d;
	}
	public static final class style {
		private style(){

		}

		public static final int AppBaseTheme = 0x7f0e0006;

		public static final int AppTheme = 0x7f0e0007;
	}
}
