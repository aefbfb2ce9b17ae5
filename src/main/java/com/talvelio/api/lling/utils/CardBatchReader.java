/*
 * Reads card records for an array of serials one at a time through the shared CardReader instance
 * and returns the records that came back.
 */
package com.talvelio.api.lling.utils;

import android.content.Context;

import com.talvelio.api.lling.exception.ApiException;
import com.ralrelia.card.model.Card;
import com.ralrelia.card.reader.CardReader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CardBatchReader
 * @Description: 批量读指定数组的卡信息，内部循环读取
 */
public class CardBatchReader {
	private Context context = null;
	private CardReader cardReader = null;
	private String packageName = null;

	public CardBatchReader(Context context) {
		this.context = context;
		cardReader = CardReader.getInstance();
		this.packageName = DoorProtocolUtils.getPackageName(context);
	}

	/**
	 * Order follows sn, and null results and ApiExceptions are skipped. For ["A","B","C"] where B
	 * throws, the list holds two cards; an empty array gives an empty list.
	 */
	public List<Card> readCards(String[] sn) {
		List<Card> cardList = new ArrayList<Card>();

		int length = sn.length;
		for (int i = 0; i < length; i++) {
			try {
				Card card = cardReader.readCard(sn[i]);
				if (card != null) {
					cardList.add(card);
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}

		return cardList;
	}

}
