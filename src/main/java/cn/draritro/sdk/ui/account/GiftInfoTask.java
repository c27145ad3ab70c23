/*
 * Loads the gift list off the UI thread and fills the owning GiftView. fetchGift requests the
 * packages and parses them in doInBackground, and showGift runs in onPostExecute. A null result,
 * or one whose game and other gift lists are both null or empty, shows the no-data state;
 * otherwise the full result goes to showGiftList.
 */
package cn.draritro.sdk.ui.account;

import android.os.AsyncTask;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.entry.GiftInfo;

class GiftInfoTask extends AsyncTask<Void, Void, GiftInfo> {
    final GiftView owner;

    GiftInfoTask(GiftView view) {
        owner = view;
    }

    protected GiftInfo fetchGift(Void... params) {
        KkkApiClient client = KkkApiClient.createHttpClient(owner.getContext());
        String json = client.fetchPackages();
        return GiftInfo.parse(json);
    }

    protected void showGift(GiftInfo result) {
        if (result == null) {
            owner.showNoData(owner.getContext());
        } else {
            // A null list counts as empty, and either list alone being non-empty is enough to show
            // the list.
            boolean noGifts = (result.gameGifts == null || result.gameGifts.size() == 0);
            boolean noExtraGifts = (result.otherGifts == null || result.otherGifts.size() == 0);
            if (noGifts && noExtraGifts) {
                owner.showNoData(owner.getContext());
            } else {
                owner.showGiftList(owner.getContext(), result);
            }
        }
    }

    protected GiftInfo doInBackground(Void... params) {
        return fetchGift(params);
    }

    protected void onPostExecute(GiftInfo result) {
        showGift(result);
    }
}
