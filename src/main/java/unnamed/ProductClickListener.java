/*
 * On a product button click, splits the chosen entry into scheme code and name, shows the loading
 * dialog, and enqueues a getCircleCode request carrying the circle code, scheme code and IMEI.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.talvelio.ceptpmg.products.CircleProducts;

import java.util.ArrayList;

/** A product button: asks the circle server for the scheme's settings (CircleCodeCallback takes the reply). */
public class ProductClickListener implements View.OnClickListener {
    public final CircleProducts activity;
    public final ArrayList<String> productsList;
    public final int index;
    public final Button button;

    public ProductClickListener(CircleProducts activity, ArrayList<String> productsList, int index, Button button) {
        this.activity = activity;
        this.productsList = productsList;
        this.index = index;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Entries are "<scheme code>:<scheme name>".
        String entry = productsList.get(index);
        // The code is the text before the first colon, so "12:Gold" gives "12". With no colon,
        // indexOf returns -1, max turns it into 0, and the code is empty.
        String schemeCode = entry.substring(0, Math.max(entry.indexOf(":"), 0));
        // With no colon, -1 + 1 is 0, so the name is the whole entry.
        String schemeName = entry.substring(entry.indexOf(":") + 1);
        AuthDialogController controller = activity.presenter;
        // If the screen is already gone, nothing is shown and nothing is sent.
        if (controller.view == null) {
            return;
        }
        activity.showLoadDialog();
        ApiService service = controller.service;
        // The fields are joined as key=value pairs separated by commas before
        // AppUtils.encodeRequest encodes them.
        String params = AppUtils.encodeRequest("circleCode=" + activity.circleCode + ",scmCode=" + schemeCode + ",imeiNo=" + activity.imeiNo);
        service.api.getCircleCode(params).enqueue(new CircleCodeCallback(service, controller, schemeCode, schemeName,
                activity.imeiNo, "empdetails.aspx", activity.circleCode));
    }
}
