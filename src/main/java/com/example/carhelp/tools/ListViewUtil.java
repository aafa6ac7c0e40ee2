/*
 * Decides whether the load-more footer should hide by counting data rows only.
 */
package com.example.carhelp.tools;

/**
 * 列表分页工具，每页10条
 */
public class ListViewUtil {
	public static boolean isHideFooter(XListView listView) {
		int count = listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// An empty list, or a count that is not a multiple of 10, means the last page was short:
		// 23 rows hides the footer, 20 keeps it.
		return count == 0 || count % 10 != 0;
	}
}
