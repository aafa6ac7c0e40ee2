/*
 * Logistics grab-reply screen. It inherits the whole reply form and changes only the title.
 */
package com.example.carhelp.Shop;

/**
 * 物流抢单回复：与 QDHuiFuActivityS2 相同，只换标题
 */
public class QDHuiFuActivityS extends QDHuiFuActivityS2 {
	@Override
	protected String huiFuTitle() {
		return "物流抢单回复";
	}
}
