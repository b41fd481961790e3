/*
 * Describes a call's video layout: a Param with call id, maximum view count and layout code. It
 * also holds a nested LayoutInfo with a presenter flag, a layout type string and an exclusive URI.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 ModifyConferenceLayout；method 字段在 rpc_call 中指明调用的方法
 */
public class ModifyConferenceLayoutRequest {
	private final String method = "ModifyConferenceLayout";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int iCallId;
		private int iMaxView;
		private int iVideoLayout;
		/**
		 * Null until setLayoutInfo, so a Param built without it carries no LayoutInfo at all.
		 */
		private LayoutInfo layoutInfo;

		public void setICallId(int iCallId) {
			this.iCallId = iCallId;
		}

		public void setIMaxView(int iMaxView) {
			this.iMaxView = iMaxView;
		}

		public void setIVideoLayout(int iVideoLayout) {
			this.iVideoLayout = iVideoLayout;
		}

		public void setLayoutInfo(LayoutInfo layoutInfo) {
			this.layoutInfo = layoutInfo;
		}

		/**
		 * Returns the stored LayoutInfo itself, so setters called on it after setLayoutInfo still
		 * change this Param.
		 */
		public LayoutInfo getLayoutInfo() {
			return layoutInfo;
		}

		public static class LayoutInfo {
			private boolean bPresenter;
			private String strConfLayoutType;
			private String strExclusiveUri;

			public void setBPresenter(boolean bPresenter) {
				this.bPresenter = bPresenter;
			}

			public void setStrConfLayoutType(String strConfLayoutType) {
				this.strConfLayoutType = strConfLayoutType;
			}

			public void setStrExclusiveUri(String strExclusiveUri) {
				this.strExclusiveUri = strExclusiveUri;
			}
		}
	}
}
