/*
 * Keeps subscription state in Storage: a comma-separated list of purchased ids under
 * dynamicSubPurchased, plus a stored receipt JSON, start date and period length for each id.
 * restoreSubscriptions first checks the list against the store and cancels ids that have no
 * existing purchase. For each remaining id, it rebuilds the unlock and daily-reward tables from
 * the receipt and grants items once per elapsed period. activateSubscription records a new
 * purchase when given a receipt, fulfils and confirms items through ConfirmationPopUp, and on
 * renewal moves the start date forward.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPurchaseManager {
    public static DictionaryKeyValue subscriptionMap = new DictionaryKeyValue();

    public static void restoreSubscriptions(){
        verifySubscriptions(Storage.get("dynamicSubPurchased", ""));
        // The list is read again after verifySubscriptions because cancellation may have removed
        // ids.
        String subscriptionIds = Storage.get("dynamicSubPurchased", "");
        if (!subscriptionIds.equals(""))
        {
            String[] splitSubscriptionIds = subscriptionIds.split(",");
            for (int i = 0; i< splitSubscriptionIds.length; i++) {
                JSONObject revokeItems = null;
                try {
                    revokeItems = new JSONObject(Storage.get("revokeItems_" + splitSubscriptionIds[i],""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String[] subscriptionUnlocks = {};
                try {
                    // Receipt fields are comma-separated key|value pairs; for example "a|1,b|2"
                    // gives {a:1, b:2}. A missing field leaves its table empty.
                    subscriptionUnlocks = revokeItems.getString("subscriptionUnlocks").split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                com.taltavik.riextensions.utilities.DictionaryKeyValue billingPurchaseManager = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                for (int j = 0; j <subscriptionUnlocks.length; j++) {
                    String[] split = subscriptionUnlocks[j].split(Pattern.quote("|"));
                    billingPurchaseManager.put(split[0], split[1]);
                }

                String[] dailyRewardsStrings ={};
                try {
                    dailyRewardsStrings = revokeItems.getString("dailyRewards").split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                com.taltavik.riextensions.utilities.DictionaryKeyValue dailyRewards = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                for (int j = 0; j < dailyRewardsStrings.length; j++) {
                    String[] split = dailyRewardsStrings[j].split(Pattern.quote("|"));
                    dailyRewards.put(split[0], split[1]);
                }
                long currentDateMillis = PlatformService.getServerTime();
                // A missing start date defaults to now, which gives zero elapsed periods.
                long startDate = Long.parseLong(Storage.get("startDate_" + splitSubscriptionIds[i], currentDateMillis+""));
                int noOfDays = Integer.parseInt(Storage.get("noOfDays" + splitSubscriptionIds[i], "0"));
                long noOfMillis = 86400 * 1000L; //millis in one day
                // Counts whole periods since the start date: 30 days elapsed with a 7-day period
                // gives 30/7 = 4.
                int days = (int) ((currentDateMillis - startDate)/noOfMillis/noOfDays);
                // A server time of -1 shows a connection message, and the return skips every
                // remaining id as well.
                if (currentDateMillis == -1)
                {
                    PlatformService.showMessage("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
                    return;
                }
                // Activates days + 1 times. The first call re-grants with renew false; each later
                // call renews and saves startDate plus days*noOfDays, which is the same value on
                // every call.
                for (int j = 0; j <= days; j++)
                {
                    activateSubscription(currentDateMillis, startDate, billingPurchaseManager, dailyRewards, splitSubscriptionIds[i], null, j!=0, days, noOfDays);
                }

                if (days > 0) {
                    PlatformService.showMessage("Thank you"," Your Subscription is Renewed");
                }
            }
        }
    }

    /**
     * A non-null receipt marks a new purchase: the id is appended to the list with a comma
     * separator, and the receipt is stored for later restores and revocation. Items are then
     * fulfilled one by one and confirmed together. saveStartDate acts only when renew is true.
     */
    public static void activateSubscription(long currentDateMillis, long startDate, com.taltavik.riextensions.utilities.DictionaryKeyValue unlockedItems, com.taltavik.riextensions.utilities.DictionaryKeyValue dailyRewards, String subscriptionId, String receipt, boolean renew, int days, int noOfDays) {
        if (receipt!=null) {
            String subscriptionIds = Storage.get("dynamicSubPurchased", "");
            if(!subscriptionIds.equals(""))
            {
                subscriptionIds+=",";
            }
            subscriptionIds+=subscriptionId;
            Storage.save("dynamicSubPurchased", subscriptionIds);
            Storage.save("revokeItems_" +subscriptionId, receipt);
        }
        Utility.storeValue("useSystemTimeForDynamicSubscription", AppInitializeConfig.useSystemTime+"");
        fulfillAllItems(unlockedItems, renew, subscriptionId);
        ConfirmationPopUp.confirmAll(unlockedItems, true, 0, subscriptionId);
        saveStartDate(startDate, days, subscriptionId, renew, noOfDays);
    }

    public static void fulfillItem(boolean renew, String id, String value, String subscriptionId) {
        DynamicSubClient.logTest("fullfil " +id+"   "+value);
        ConfirmationPopUp.confirmItem(id, value, renew, true, subscriptionId);
    }

    /**
     * Keys and values are cast to String, and each pair is forwarded to fulfillItem with the same
     * renew flag and subscription id.
     */
    public static void fulfillAllItems(com.taltavik.riextensions.utilities.DictionaryKeyValue items, boolean renew, String subscriptionId) {
        Object[] keys = items.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            String id = (String) keys[i];
            fulfillItem(renew, id, (String) items.get(id), subscriptionId);
        }
    }

    /**
     * Rebuilds the stored list without every entry equal to the given id; for example, "a,b,c"
     * without b becomes "a,c".
     */
    public static void removeSubscriptionId(String subscriptionId) {
        String subscriptionIds = "";
        String temp = Storage.get("dynamicSubPurchased", "");

        if (!temp.equals("")) {
            String[] splitSubscriptionIds = temp.split(",");
            for (int j = 0 ;j <splitSubscriptionIds.length; j++)
            {
                if (!splitSubscriptionIds[j].equals(subscriptionId)) {
                    subscriptionIds += splitSubscriptionIds[j];
                    if (j != splitSubscriptionIds.length - 1) {
                        subscriptionIds += ",";
                    }
                }
            }
        }
        Storage.save("dynamicSubPurchased", subscriptionIds);
    }

    /**
     * Passes the item key of each stored unlock (the text before the bar) to
     * ConfirmationPopUp.checkRemoveAdsPurchase, then deletes the receipt and the daily-reward keys
     * for this id.
     */
    public static void revokeSubscriptionItems(String subscriptionId) {
        JSONObject revokeItems = null;
        try {
            revokeItems = new JSONObject(Storage.get("revokeItems_" + subscriptionId,""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] subscriptionUnlocks = {};
        try {
            subscriptionUnlocks = revokeItems.getString("subscriptionUnlocks").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0 ;i <subscriptionUnlocks.length; i++)
        {
            String[] split = subscriptionUnlocks[i].split(Pattern.quote("|"));
            ConfirmationPopUp.checkRemoveAdsPurchase(split[0]);
        }
        Storage.remove("revokeItems_"+subscriptionId);
        Storage.remove("lastDayCheckedForDailyReward_"+subscriptionId);
        Storage.remove("dailyRewardMsg_"+subscriptionId);
    }

    /**
     * Only on renewal: advances the passed date by days*noOfDays calendar days (for example, 2
     * periods of 30 days add 60) and saves it together with the period length.
     */
    public static void saveStartDate(long currentDateMillis, int days, String subscriptionId, boolean renew, int noOfDays) {
        if (renew) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDateMillis);
            calendar.add(Calendar.DATE, days*noOfDays);
            currentDateMillis = calendar.getTimeInMillis();
            Storage.save("startDate_" + subscriptionId, ""+currentDateMillis);
            Storage.save("noOfDays" + subscriptionId, ""+noOfDays);
        }
    }

    public static void cancelSubscription(String subscriptionId)
    {
        // The id is removed from the purchased list before its items are revoked.
        removeSubscriptionId(subscriptionId);
        revokeSubscriptionItems(subscriptionId);
    }
    
    /**
     * Asks IAP for the product behind each id and pairs products[i] with skusSplit[i], so the
     * result must be in request order. Null entries are skipped, a product without an existing
     * purchase is cancelled, and a null result changes nothing.
     */
    public static void verifySubscriptions(String skus){
        if (!skus.equals("")) {

            String[] skusSplit = skus.split(",");
            IAPProduct[] products = IAP.getProducts(skusSplit);
            if (products != null)
                for (int i=0;i< products.length;i++)
                {
                    IAPProduct product = products[i];
                    if (product == null) continue;
                    if (product.existingPurchase == null)
                    {
                        cancelSubscription(skusSplit[i]);
                    }
                }
        }
    }
}
