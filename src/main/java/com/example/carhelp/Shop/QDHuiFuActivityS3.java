/*
 * Auto-parts grab-reply screen: the parent's reply form with only the title changed.
 */
package com.example.carhelp.Shop;

/**
 * 汽配抢单回复：与 QDHuiFuActivityS2 相同，只换标题
 */
public class QDHuiFuActivityS3 extends QDHuiFuActivityS2 {
	@Override
	protected String huiFuTitle() {
		return "汽配抢单回复";
	}
}
