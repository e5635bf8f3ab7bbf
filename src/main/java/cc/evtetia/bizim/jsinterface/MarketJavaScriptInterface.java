/*
 * Lets page script in a WebView open native screens: each annotated method is callable from
 * JavaScript once the object is added to a WebView, and builds its Intent from the Context given
 * at construction. The company-card call fetches the company first and opens the detail screen
 * only inside the success callback, so that navigation waits on the request.
 */
package cc.evtetia.bizim.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.ui.activity.CompanySearchActivity;
import com.ui.activity.EnterpriseDetailActivity;
import com.ui.activity.MarketDynamicActivity;
import com.ui.ApiRequests;
import com.ui.HttpResult;
import com.ui.ResultCallback;

public class MarketJavaScriptInterface {

    private Context mContext;


    public MarketJavaScriptInterface(Context context) {
        super();
        this.mContext = context;
    }

    @JavascriptInterface
    public void runAndoridToSearchCompany() {
        Intent intent = new Intent(mContext, CompanySearchActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void runAndroidToCompanyCard(String companyId){
        // The fields query is appended to the raw id so the fetched company comes with its
        // categories.
        ApiRequests.getCompany(companyId+"?fields=Categories", new ResultCallback() {
            @Override
            public void onResult(HttpResult result) {

            }
            @Override
            public void onResult(Object data) {
                // The cast assumes this callback delivers a CompanyV1_1Dto; any other type throws
                // ClassCastException.
                CompanyV1_1Dto dto=(CompanyV1_1Dto)data;
                EnterpriseDetailActivity.start(mContext, dto, false);
            }
        });
    }

    @JavascriptInterface
    public void runAndroidToMarkerDynamic(String typeTag, String categoryId,String categoryName){
        Intent intent = new Intent(mContext, MarketDynamicActivity.class);
        // These three extra keys must match the names MarketDynamicActivity reads back.
        intent.putExtra("typeTag",typeTag);
        intent.putExtra("categoryId",categoryId);
        intent.putExtra("categoryName",categoryName);
        mContext.startActivity(intent);
    }
}
