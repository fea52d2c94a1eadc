package com.melsanor.comm_core.helper;

public class DevelopHelper {
	private static final String TEST_BASE_URL = "https://test.example/camp-develop/append/web/";
	private static final String RD_BASE_URL = "https://app.example/camp-preview/append/web/";
	private static final String BASE_URL = "https://app.example/camp-prod/append/web/";
	public static final String BASE_ACTION = "index.php?r=";

	/**
	 * Returns the system property kandian.baseUrl when set, else the production base URL; it ends in '/' so paths can be appended directly.
	 */
	public static String getBaseUrl() {
		return System.getProperty("kandian.baseUrl", BASE_URL);
	}

	public static String getH5BaseUrl() {
		return "https://h5.example/activity/";
	}

	/**
	 * Ends with '?' so query parameters can be appended directly.
	 */
	public static String getExamBaseUrl() {
		return getH5BaseUrl() + "kandianTextAllTwo.html?";
	}
}
