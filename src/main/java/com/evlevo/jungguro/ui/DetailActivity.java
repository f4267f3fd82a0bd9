/*
 * Shows one ListItem, passed in the intent under KEY_INTENT_DETAIL_LIST_ITEM, as a full page.
 * onCreate fills the text views, adds an image view per image and a label/value pair per detail
 * row, then wires four buttons. The favourite button writes through FavoriteRepository and flips
 * item._isFavorite in memory, so the button follows the local flag rather than a database read.
 * The distance button goes through the generated permissions dispatcher to LocationFix, whose
 * single fix MainApplication turns into the item's distance text.
 */
package com.evlevo.jungguro.ui;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.Favorite;
import com.evlevo.jungguro.data.db.FavoriteRepository;
import com.evlevo.jungguro.ui.custom.LocationFix;
import com.evlevo.jungguro.util.AppUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

/**
 * One item in full: texts, images, detail rows, phone and homepage. It toggles the item as a
 * favourite, shares a link to it and, on request, shows the distance to it.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; every view and every button handler works from this object.
     */
    private ListItem item;
    private Button btnFavor;
    private TextView tvDist;
    /**
     * Built along with the activity, but it only contacts location services when request() runs,
     * after the permission is held.
     */
    private final LocationFix locationFix = new LocationFix(this, this::onLocation);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Precondition: the starting intent must carry a ListItem under this key, since every line
        // below dereferences item.
        item = (ListItem) getIntent().getSerializableExtra("KEY_INTENT_DETAIL_LIST_ITEM");

        ((TextView) findViewById(R.id.act_detail_tv_title)).setText(item._topTitle);
        ((TextView) findViewById(R.id.act_detail_tv_intro)).setText(item._midTopIntro);
        ((TextView) findViewById(R.id.act_detail_tv_addr)).setText(item._addr);
        ((TextView) findViewById(R.id.act_detail_tv_cnts)).setText("HTML".equals(item._cntsType) ? fromHtml(item._cnts) : item._cnts);
        ((TextView) findViewById(R.id.act_detail_tv_phone)).setText(item._phoneNum);
        ((TextView) findViewById(R.id.act_detail_tv_homepage)).setText(item._homepage);
        tvDist = findViewById(R.id.act_detail_tv_dist);
        // Both add views to containers from the layout, so calling them a second time would
        // duplicate the images and rows.
        showImages();
        showDetailRows();

        btnFavor = findViewById(R.id.act_detail_btn_favor);
        // The button starts from the flag the item arrived with; no database read happens here.
        showFavorite();
        for (int id : new int[]{R.id.act_detail_btn_back, R.id.act_detail_btn_favor, R.id.act_detail_btn_share, R.id.act_detail_btn_dist}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Null becomes an empty string instead of reaching Html.fromHtml.
     */
    private static CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Each image with its menu's image host in front; the default image when there is none. */
    private void showImages() {
        ViewGroup layImages = findViewById(R.id.act_detail_lay_images);
        // Each image is a fixed square of this size, cropped to fill it.
        int size = getResources().getDimensionPixelSize(R.dimen.detail_image_size);
        if (item._imageList == null || item._imageList.isEmpty()) {
            ImageView imageView = addImageView(layImages, size);
            Glide.with(this).load(AppUtil.getDefaultImageResource(this)).into(imageView);
            return;
        }
        String host = BuildConfig.item_key_image_host[item._menuIndex];
        for (String image : item._imageList) {
            ImageView imageView = addImageView(layImages, size);
            String url = host != null && !host.equals("") ? host + image : image;
            // A failed load falls back to the same default image as the empty-list case.
            Glide.with(this).load(url).error(AppUtil.getDefaultImageResource(this)).into(imageView);
        }
    }

    private ImageView addImageView(ViewGroup parent, int size) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(imageView, new LinearLayout.LayoutParams(size, size));
        return imageView;
    }

    /** A label and a value per detail row; HTML rows keep their markup as formatting. */
    private void showDetailRows() {
        ViewGroup layDetail = findViewById(R.id.act_detail_lay_detail);
        // Each row is read by ListItem's key constants; a row whose type is not "HTML" shows its
        // value as plain text.
        for (Map<String, String> row : item._detailList) {
            TextView label = new TextView(this);
            label.setText(row.get(ListItem.KEY_LABEL));
            label.setTextColor(getResources().getColor(R.color.txt_grey));
            TextView value = new TextView(this);
            String text = row.get(ListItem.KEY_VALUE);
            value.setText("HTML".equals(row.get(ListItem.KEY_TYPE)) ? fromHtml(text) : text);
            // The label goes in before its value, so the container alternates label, value, label,
            // value.
            layDetail.addView(label);
            layDetail.addView(value);
        }
    }

    private void showFavorite() {
        // Selected state and text both follow item._isFavorite.
        btnFavor.setSelected(item._isFavorite);
        btnFavor.setText(item._isFavorite ? R.string.detail_favor_on : R.string.detail_favor_off);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.act_detail_btn_back) {
            finish();
        } else if (id == R.id.act_detail_btn_favor) {
            toggleFavorite();
        } else if (id == R.id.act_detail_btn_share) {
            AppUtil.shareDynamicLink(this, item);
        } else if (id == R.id.act_detail_btn_dist) {
            // Generated from the annotated methods below: it calls needsPermissionLocation at once
            // when the permission is held, and otherwise shows the rationale or asks the system.
            DetailActivityPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(this);
        }
    }

    private void toggleFavorite() {
        FavoriteRepository repository = new FavoriteRepository(this);
        // The date only matters for an insert, because delete matches on item id and category.
        Favorite favorite = new Favorite(item._itemId, item._cat, DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The choice comes from the in-memory flag, and the write is only queued, so the toast
        // shows before the write has run.
        if (item._isFavorite) {
            repository.delete(favorite);
            Toast.makeText(this, R.string.detail_favor_deleted, Toast.LENGTH_SHORT).show();
        } else {
            repository.insert(favorite);
            Toast.makeText(this, R.string.detail_favor_added, Toast.LENGTH_SHORT).show();
        }
        // Flipped without waiting for the database, so two quick presses queue an insert then a
        // delete, which the repository's single thread runs in that order.
        item._isFavorite = !item._isFavorite;
        showFavorite();
    }

    private void onLocation(Location location) {
        MainApplication.applyLocation(location);
        MainApplication.setItemDistance(location.getLatitude(), location.getLongitude(),
                NumberUtils.toDouble(item._lat), NumberUtils.toDouble(item._lng), item);
        // Reads the text that setItemDistance has just written into the item.
        tvDist.setText(item._distanceStr);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void needsPermissionLocation() {
        // Reached only with ACCESS_FINE_LOCATION held, which LocationFix needs before it starts
        // updates.
        locationFix.request();
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void onShowRationaleLocation(final PermissionRequest request) {
        // proceed asks the system again, and cancel leads to onPermissionDeniedLocation.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.no, (dialog, which) -> request.cancel())
                .show();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onPermissionDeniedLocation() {
        Toast.makeText(this, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    /** Only the app's settings screen can grant the permission now. */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onNeverAskAgainLocation() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    Toast.makeText(this, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();
                    // Opens this app's system details page, where the user can turn the permission
                    // on by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", "com.evlevo.jungguro", null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 1);
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher routes the result to needsPermissionLocation, the denied
        // handler or the never-ask-again handler.
        DetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
