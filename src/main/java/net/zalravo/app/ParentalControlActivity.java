/*
 * Builds a checkable list of the stored live categories and checks those whose stored status is
 * "1". Each tap writes a new status row for that category. The category list and the list rows
 * share one order, so row i is always liveListDetail item i.
 */
package net.zalravo.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.PasswordStatusDBModel;

/**
 * The live categories with their parental lock; a tap locks or unlocks one (status "1" locked,
 * "0" unlocked) for the logged-in user.
 */
public class ParentalControlActivity extends AppCompatActivity {

    LiveStreamDBHandler liveStreamDBHandler;
    ArrayList<LiveStreamCategoryIdDBModel> liveListDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_control);
        SharedPreferences loginPreferencesIPTV = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        final String userDetail = loginPreferencesIPTV.getString("usernameIPTV", "");
        liveStreamDBHandler = new LiveStreamDBHandler(this);
        liveListDetail = liveStreamDBHandler.getAllliveCategories();

        ArrayList<String> listPassword = new ArrayList<>();
        // Every stored status is read, whatever user it was saved for, and only the ids of locked
        // categories are kept.
        for (PasswordStatusDBModel listItemLocked : liveStreamDBHandler.getAllPasswordStatus()) {
            if (listItemLocked.getPasswordStatus().equals("1"))
                listPassword.add(listItemLocked.getPasswordStatusCategoryId());
        }
        ArrayList<String> names = new ArrayList<>();
        for (LiveStreamCategoryIdDBModel category : liveListDetail) {
            names.add(category.getLiveStreamCategoryName());
        }

        final ListView listCategories = findViewById(R.id.list_categories);
        // In multiple-choice mode the list flips a row's checked state before calling the click
        // listener, so isItemChecked in the listener already holds the new state.
        listCategories.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listCategories.setAdapter(new ArrayAdapter<>(this, R.layout.parental_list_row, R.id.title, names));
        // For example, with locked ids ["7"], only the row whose category id is "7" starts
        // checked.
        for (int i = 0; i < liveListDetail.size(); i++) {
            listCategories.setItemChecked(i, listPassword.contains(liveListDetail.get(i).getLiveStreamCategoryID()));
        }
        listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PasswordStatusDBModel passwordStatusDBModel = new PasswordStatusDBModel();
                passwordStatusDBModel.setPasswordStatusCategoryId(liveListDetail.get(position).getLiveStreamCategoryID());
                passwordStatusDBModel.setPasswordStatusUserDetail(userDetail);
                // An unlock is written as a "0" row rather than removed, and it is saved under the
                // current user's name.
                passwordStatusDBModel.setPasswordStatus(listCategories.isItemChecked(position) ? "1" : "0");
                liveStreamDBHandler.addPasswordStatus(passwordStatusDBModel);
            }
        });
    }
}
