/*
 * Edits a user profile (avatar, name, bio, birthday, country and five cover slots), starting from
 * a UserInfo passed in the launching intent's extras. Name, bio and country come back through
 * onActivityResult from other screens, and the birthday comes from a date picker built on first
 * use. Photos go through ImagePicker, then FileUploadViewModel, then a profile update whose
 * returned UserInfo redraws the screen and replaces the cached user. photoIndex, set when a slot
 * is tapped, decides after the upload whether the URL becomes the avatar or a cover, and
 * isUploading blocks new picks until that update answers. initView reads fields that initData
 * sets, so initData has to run first.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.date_picker.DatePickerDialog;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.data.model.Gender;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserDetail;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.data.model.UserInfoEdit;
import com.brirovio.dd.data.model.UserPrivacy;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.login.activity.SelectCountryActivity;
import com.brirovio.dd.ui.me.MeConstants;
import com.brirovio.dd.ui.widget.ChoosePhotoDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.CompressHelper;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.ImagePicker;
import com.brirovio.dd.vm.FileUploadViewModel;
import com.brirovio.dd.vm.SelectCountryViewModel;
import com.brirovio.dd.vm.UserViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditActivity extends BaseActivity {

    @BindView(R.id.head_img)
    AppCompatImageView headImg;
    @BindView(R.id.gender_iv)
    AppCompatImageView genderIv;
    @BindView(R.id.name_tv)
    AppCompatTextView nameTv;
    @BindView(R.id.bio_tv)
    AppCompatTextView bioTv;
    @BindView(R.id.birthday_tv)
    AppCompatTextView birthdayTv;
    @BindView(R.id.photo_img1)
    AppCompatImageView photoImg1;
    @BindView(R.id.photo_del_img1)
    AppCompatImageView photoDelImg1;
    @BindView(R.id.photo_img2)
    AppCompatImageView photoImg2;
    @BindView(R.id.photo_del_img2)
    AppCompatImageView photoDelImg2;
    @BindView(R.id.photo_img3)
    AppCompatImageView photoImg3;
    @BindView(R.id.photo_del_img3)
    AppCompatImageView photoDelImg3;
    @BindView(R.id.photo_img4)
    AppCompatImageView photoImg4;
    @BindView(R.id.photo_del_img4)
    AppCompatImageView photoDelImg4;
    @BindView(R.id.photo_img5)
    AppCompatImageView photoImg5;
    @BindView(R.id.photo_del_img5)
    AppCompatImageView photoDelImg5;
    @BindView(R.id.country_tv)
    AppCompatTextView countryTv;
    private Unbinder unbinder;
    /**
     * Local profile model; each edit is written into it before the server replies, so the views
     * redraw at once.
     */
    private UserInfo userInfo;
    private UserViewModel userViewModel;
    private ImagePicker photoPicker;
    // -1 stands for the avatar, 0..4 for a cover slot
    private int photoIndex;
    /**
     * True from the moment a picked file starts uploading until the follow-up profile update
     * answers or the upload fails; while it is set, the chooser's camera and album actions do
     * nothing.
     */
    private boolean isUploading;
    private ChoosePhotoDialog choosePhotoDialog;
    private DatePickerDialog datePicker;
    private long minBirthdayMillis;
    private FileUploadViewModel fileUploadViewModel;
    private SelectCountryViewModel selectCountryViewModel;
    /**
     * Pair i holds the i-th cover image and its delete icon; showCovers indexes it 0 to 4, so it
     * must hold all five pairs before any drawing.
     */
    private List<Pair<AppCompatImageView, View>> photoViewPairs = new ArrayList<>();
    /**
     * Cover URLs in slot order, empty when the intent carried none. Here it is never edited in
     * place: saves and removals work on copies, and only a successful server response replaces it.
     */
    private List<String> covers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The launching intent must carry extras with a UserInfo under "userInfo", because later
        // code dereferences userInfo without checks.
        userInfo = (UserInfo) getIntent().getExtras().get("userInfo");
        if (null != userInfo && userInfo.getUserDetail() != null && userInfo.getUserDetail().getCovers() != null) {
            covers = userInfo.getUserDetail().getCovers();
        }

        photoPicker = new ImagePicker(this);
        // Every file the picker returns, whether avatar or cover, takes the same upload path;
        // photoIndex later tells them apart.
        photoPicker.setOnPickListener(this::onFileSelected);

        fileUploadViewModel = ViewModelProviders.of(UserInfoEditActivity.this).get(FileUploadViewModel.class);
        // Observed once for the activity's lifetime, so every upload result lands in
        // onUploadResult whichever slot started it.
        fileUploadViewModel.getUploadResult().observe(UserInfoEditActivity.this, this::onUploadResult);

        minBirthdayMillis = DateUtil.parse("1970-01-01", "yyyy-MM-dd");

        selectCountryViewModel = ViewModelProviders.of(this).get(SelectCountryViewModel.class);
        // Receives the Country that populateViews asks loadCountry to resolve from the stored
        // name, and shows its flag.
        selectCountryViewModel.getSelectedCountry().observe(this, this::onCountrySelected);
    }

    @Override
    protected void initView() {
        // Binding has to come before initPhotoViews and populateViews, which read the bound views.
        // initPhotoViews must also precede showCovers, whose get(i) needs all five pairs.
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.fitStatusBar(this, findViewById(R.id.root_layout));

        initPhotoViews();
        populateViews();

        showCovers();
    }

    /**
     * On success the loading indicator and isUploading stay on, because the URL still has to be
     * saved to the profile; that save's callback clears both. On failure the flow ends here.
     */
    private void onUploadResult(ApiResult<String> result) {
        if (result.isSuccess()) {
            String url = result.getData();
            if (photoIndex == -1) {
                saveAvatar(url);
            } else {
                saveCover(url);
            }
        } else {
            isUploading = false;
            hideLoading();
            showToast(R.string.upload_failed, false);
        }
    }

    private void onCountrySelected(Country country) {
        showCountryFlag(country.getFlag());
    }

    private void onTakePhotoClicked(int index, View view) {
        // index == -1 tells the picker that this pick is for the avatar.
        if (!isUploading) {
            photoPicker.takePhoto(index == -1);
        }
    }

    private void onAlbumClicked(int index, View view) {
        // Without storage permission, checkPermission requests it under 4097 and returns false;
        // onRequestPermissionsResult then resumes the album pick once every permission is granted.
        if (!isUploading && checkPermission(4097)) {
            photoPicker.pickFromAlbum(index == -1);
        }
    }

    private void onFileSelected(File file) {
        uploadAvatarFile(file);
    }

    /**
     * Removal and cover save both end in refreshCovers, which clears the upload state and adopts
     * the server's cover list.
     */
    private void onCoverRemoved(ApiResult<UserInfo> result) {
        refreshCovers(result);
    }

    /**
     * Age in full years: one less until this year's birthday. Under 18, the dialog shows, the old
     * birthday stays and nothing is sent.
     */
    private void onBirthdaySelected(long millis) {
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);
        // MONTH is zero-based, so month*100+day gives a code that sorts by calendar order. For
        // example, the 5th of the third month is 2*100+5 = 205, and a birthday on the 10th of the
        // seventh month codes to 610. Since 205 < 610, that birthday has not come yet this year
        // and one year is taken off.
        int endDay = calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(millis);
        int age = endYear - calendar.get(Calendar.YEAR);
        if (endDay < calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        if (age < 18) {
            showAgeRestrictionDialog();
            return;
        }
        // The local model and label change before the save, so the new date shows even if the
        // request later fails.
        userInfo.getUserPrivacy().setBirthday(millis);
        showBirthday();
        UserInfoEdit vo = new UserInfoEdit();
        vo.setBirthday(millis);
        saveUserInfo(vo);
    }

    private void onCoverSaved(ApiResult<UserInfo> result) {
        refreshCovers(result);
    }

    private void onAvatarSaved(ApiResult<UserInfo> result) {
        onAvatarUpdated(result);
    }

    @OnClick({R.id.back_img, R.id.head_img, R.id.name_tv, R.id.bio_tv, R.id.birthday_tv, R.id.country_tv,
            R.id.photo_img1, R.id.photo_img2, R.id.photo_img3, R.id.photo_img4, R.id.photo_img5,
            R.id.photo_del_img1, R.id.photo_del_img2, R.id.photo_del_img3, R.id.photo_del_img4, R.id.photo_del_img5})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id. The avatar, name, bio and cover-slot cases also
        // send an analytics event. Each cover tap passes its zero-based slot to showPhotoChooser,
        // and each delete icon passes the same slot to removeCover.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.avatar_rl: {
                showPhotoChooser(-1);
                EventTracker.getInstance().track(TrackEvent.EDIT_AVATAR);
            }
            break;
            case R.id.name_rl:
                openNameEditor();
                EventTracker.getInstance().track(TrackEvent.EDIT_NAME);
                break;
            case R.id.bio_rl:
                openBioEditor();
                EventTracker.getInstance().track(TrackEvent.EDIT_BIO);
                break;
            case R.id.birthday_rl:
                openBirthdayPicker();
                break;
            case R.id.country_rl:
                openCountryPicker();
                break;
            case R.id.photo_img1: {
                showPhotoChooser(0);
                EventTracker.getInstance().track(TrackEvent.EDIT_ALBUM);
            }
            break;
            case R.id.photo_del_img1:
                removeCover(0);
                break;
            case R.id.photo_img2:
                showPhotoChooser(1);
                EventTracker.getInstance().track(TrackEvent.EDIT_ALBUM);
                break;
            case R.id.photo_del_img2:
                removeCover(1);
                break;
            case R.id.photo_img3:
                showPhotoChooser(2);
                EventTracker.getInstance().track(TrackEvent.EDIT_ALBUM);
                break;
            case R.id.photo_del_img3:
                removeCover(2);
                break;
            case R.id.photo_img4:
                showPhotoChooser(3);
                EventTracker.getInstance().track(TrackEvent.EDIT_ALBUM);
                break;
            case R.id.photo_del_img4:
                removeCover(3);
                break;
            case R.id.photo_img5:
                showPhotoChooser(4);
                EventTracker.getInstance().track(TrackEvent.EDIT_ALBUM);
                break;
            case R.id.photo_del_img5:
                removeCover(4);
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results from any of the three sources are ignored, so no local field changes.
        if (resultCode != Activity.RESULT_OK) return;

        // 101 is the code openCountryPicker uses. The name is set on userInfo before
        // showCountryFlag because that method reads the label text from userInfo, not from the
        // Country.
        if (requestCode == 101) {
            Country country = data.getParcelableExtra("country");
            userInfo.getUserBase().setCountry(country.getFullName());
            showCountryFlag(country.getFlag());
            UserInfoEdit vo = new UserInfoEdit();
            vo.setCountry(country.getFullName());
            saveUserInfo(vo);
        } else if (MeConstants.limit == requestCode) {
            // Type 0 is the name and 1 the bio, matching what openNameEditor and openBioEditor put
            // in the request; any other type changes nothing.
            int type = data.getIntExtra("type", -1);
            String content = data.getStringExtra("content");

            if (type == 0) {
                userInfo.getUserBase().setName(content);
                showName();
                UserInfoEdit vo = new UserInfoEdit();
                vo.setUsername(content);
                saveUserInfo(vo);
            } else if (type == 1) {
                userInfo.getUserDetail().setBio(content);
                showBio();
                UserInfoEdit vo = new UserInfoEdit();
                vo.setBio(content);
                saveUserInfo(vo);
            }
        } else {
            // Any other code is handed to the picker, whose pick listener is onFileSelected.
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();

        if (null != datePicker) {
            datePicker.release();
        }
        // photoPicker is always created in initData. datePicker is only created on first
        // open, hence the null check above.
        photoPicker.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4097 is the code onAlbumClicked requests with. The pick resumes only if every permission
        // was granted and no upload started meanwhile, and it uses the slot stored in photoIndex.
        if (requestCode == 4097) {
            if (PermissionUtil.allGranted(grantResults)) {
                if (!isUploading) {
                    photoPicker.pickFromAlbum(photoIndex == -1);
                }
            }
        }
    }

    /**
     * Sends the cover list minus one slot, built on a copy so covers keeps its content until
     * refreshCovers adopts the server's list. An index at or past the size sends nothing: with 2
     * covers, removeCover(3) does nothing, while removeCover(0) sends only the second URL.
     */
    private void removeCover(int index) {
        UserInfoEdit vo = new UserInfoEdit();
        List<String> tmpCovers = new ArrayList<>();
        tmpCovers.addAll(covers);
        if (index < tmpCovers.size()) {
            tmpCovers.remove(index);
            vo.setCovers(tmpCovers);
            userViewModel.updateUserInfo(vo).observe(UserInfoEditActivity.this, this::onCoverRemoved);
        }
    }

    /**
     * Fills every field except covers, which showCovers draws. The country goes through
     * loadCountry so that onCountrySelected can show its flag.
     */
    private void populateViews() {
        genderIv.setImageResource(getGenderIcon(userInfo.getUserBase().getGender()));
        showAvatar();
        showName();
        showBio();
        showBirthday();
        selectCountryViewModel.loadCountry(userInfo.getUserBase().getCountry());
    }

    private void showBio() {
        bioTv.setText(userInfo.getUserDetail() != null && userInfo.getUserDetail().getBio() != null ? userInfo.getUserDetail().getBio() : "");
    }

    private void showBirthday() {
        birthdayTv.setText(DateUtil.format(userInfo.getUserPrivacy().getBirthday(), "yyyy-MM-dd"));
    }

    private void showCountryFlag(int flagId) {
        // The flag goes in the left drawable only; the label is always the stored country name, or
        // empty text when that is null.
        countryTv.setCompoundDrawablesWithIntrinsicBounds(flagId, 0, 0, 0);
        countryTv.setText(userInfo.getUserBase().getCountry() == null ? "" : userInfo.getUserBase().getCountry());
    }

    private void showAvatar() {
        ImageLoader.load(this, userInfo.getUserBase().getAvatar(), R.drawable.default_head, R.drawable.default_head, headImg);
    }

    private void showName() {
        nameTv.setText(userInfo.getUserBase().getName() == null ? "" : userInfo.getUserBase().getName());
    }

    /**
     * Ends the avatar upload flow either way. Only the avatar URL is copied into the local
     * userInfo, while the cache gets the whole returned profile. On failure the server message is
     * shown and the old avatar stays.
     */
    private void onAvatarUpdated(ApiResult<UserInfo> result) {
        isUploading = false;
        hideLoading();

        if (result.isSuccess()) {
            UserInfo userInfo = result.getData();
            String avatar = userInfo.getUserBase().getAvatar();
            UserInfoEditActivity.this.userInfo.getUserBase().setAvatar(avatar);
            showAvatar();
            updateUserCache(userInfo.getUserBase(), userInfo.getUserDetail(), userInfo.getUserPrivacy());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Slots below the cover count show their photo and delete icon, the slot equal to the count
     * shows the add image, and later slots are hidden. With 2 covers, slots 0 and 1 show photos,
     * slot 2 shows the add image, and slots 3 and 4 are gone. With 5 covers there is no add slot,
     * and URLs past the fifth are never drawn.
     */
    private void showCovers() {
        int coverCount = this.covers.size();
        for (int i = 0; i < 5; i++) {
            if (coverCount > i) {
                Pair<AppCompatImageView, View> p = photoViewPairs.get(i);
                ((View) p.first.getParent()).setVisibility(View.VISIBLE);
                p.second.setVisibility(View.VISIBLE);
                ImageLoader.loadRounded(this, this.covers.get(i), 12, R.drawable.cover_placeholder, R.drawable.cover_placeholder, p.first);
            } else if (coverCount == i) {
                Pair<AppCompatImageView, View> p = photoViewPairs.get(i);
                ((View) p.first.getParent()).setVisibility(View.VISIBLE);
                p.first.setImageResource(R.drawable.add_photo);
                p.second.setVisibility(View.INVISIBLE);
            } else {
                Pair<AppCompatImageView, View> p = photoViewPairs.get(i);
                ((View) p.first.getParent()).setVisibility(View.GONE);
                p.first.setImageResource(R.drawable.add_photo);
                p.second.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by cover save and removal. It clears the upload state and, on success, takes the
     * server's covers as the new list, which requires the returned UserDetail to be non-null.
     */
    private void refreshCovers(ApiResult<UserInfo> result) {
        isUploading = false;
        hideLoading();

        if (result.isSuccess()) {
            UserInfo userInfo = result.getData();
            UserInfoEditActivity.this.covers = userInfo.getUserDetail().getCovers();
            showCovers();
            updateUserCache(userInfo.getUserBase(), userInfo.getUserDetail(), userInfo.getUserPrivacy());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    private void showAgeRestrictionDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(true);
        confirmDialog.setMessage(getString(R.string.age_restriction));
        confirmDialog.setCancelVisible(false);
        confirmDialog.setOkListener(view -> confirmDialog.dismissAllowingStateLoss());
        confirmDialog.show(getSupportFragmentManager(), "confirmDialog");
    }

    private void openNameEditor() {
        // Type 0 marks the name for EditNameBioActivity and for the matching branch in
        // onActivityResult, which receives the result under MeConstants.limit.
        Intent intent = new Intent(this, EditNameBioActivity.class);
        intent.putExtra("content", userInfo.getUserBase().getName());
        intent.putExtra("type", 0);
        startActivityForResult(intent, MeConstants.limit);
    }

    private void openBioEditor() {
        Intent intent = new Intent(this, EditNameBioActivity.class);
        // Type 1 marks the bio; a null bio is sent as empty text.
        intent.putExtra("content", userInfo.getUserDetail().getBio() == null ? "" : userInfo.getUserDetail().getBio());
        intent.putExtra("type", 1);
        startActivityForResult(intent, MeConstants.limit);
    }

    private void openBirthdayPicker() {
        // Built on first use, with a range from minBirthdayMillis to the time of that first open;
        // later opens reuse that upper bound. The picker always opens on the stored birthday.
        if (null == datePicker) {
            datePicker = new DatePickerDialog(this, this::onBirthdaySelected, minBirthdayMillis, System.currentTimeMillis());
            datePicker.setCancelable(false);
            datePicker.setScrollLoop(false);
            datePicker.setCanShowAnim(false);
        }
        datePicker.show(userInfo.getUserPrivacy().getBirthday());
    }

    private void openCountryPicker() {
        SelectCountryActivity.startForResult(this, false, 101);
    }

    /**
     * Runs for every picked file, avatar or cover. The compress call gets 100 for the avatar and
     * 1000 for a cover. isUploading is set before the upload so that chooser taps during the
     * transfer are ignored.
     */
    private void uploadAvatarFile(File file) {
        showLoading(R.string.uploading, false);

        CompressHelper.compress(file, photoIndex == -1 ? 100 : 1000);

        isUploading = true;
        fileUploadViewModel.upload(this, file);
    }

    private void showPhotoChooser(int index) {
        // Stores the slot for the later upload. The single dialog is reused, and both listeners
        // are rebound on every call so they capture this tap's index.
        photoIndex = index;

        if (choosePhotoDialog == null) {
            choosePhotoDialog = ChoosePhotoDialog.newInstance();
        }
        choosePhotoDialog.setTakePhotoListener(view -> onTakePhotoClicked(index, view));
        choosePhotoDialog.setFromAlbumListener(view -> onAlbumClicked(index, view));
        choosePhotoDialog.show(getSupportFragmentManager(), "choosePhotoDialog");
    }

    private void saveCover(String url) {
        UserInfoEdit vo = new UserInfoEdit();

        List<String> tmpCovers = new ArrayList<>();
        tmpCovers.addAll(UserInfoEditActivity.this.covers);
        // An index inside the list replaces that URL; an index at or past the end appends. With
        // covers [a, b], slot 1 gives [a, url] and the add slot 2 gives [a, b, url]. Working on
        // the copy leaves covers unchanged until onCoverSaved.
        if (photoIndex < tmpCovers.size()) {
            tmpCovers.set(photoIndex, url);
        } else {
            tmpCovers.add(url);
        }
        vo.setCovers(tmpCovers);
        userViewModel.updateUserInfo(vo).observe(UserInfoEditActivity.this, this::onCoverSaved);
    }

    private void saveAvatar(String url) {
        UserInfoEdit vo = new UserInfoEdit();
        vo.setAvatar(url);
        userViewModel.updateUserInfo(vo).observe(UserInfoEditActivity.this, this::onAvatarSaved);
    }

    /**
     * Used for name, bio, birthday and country edits, each sending only the changed field. Unlike
     * the photo saves, it leaves isUploading and the loading indicator alone.
     */
    private void saveUserInfo(UserInfoEdit vo) {
        userViewModel.updateUserInfo(vo).observe(UserInfoEditActivity.this, this::onUserInfoSaved);
    }

    private boolean checkPermission(int requestCode) {
        String[] permissions = PermissionUtil.getStoragePermissions();
        if (!PermissionUtil.hasPermissions(this, permissions)) {
            PermissionUtil.requestPermissions(this, permissions, requestCode);
            return false;
        }
        return true;
    }

    private int getGenderIcon(String gender) {
        // Any value other than the male name, including null, gets the female icon.
        return TextUtils.equals(gender, Gender.male.name()) ? R.drawable.gender_m : R.drawable.gender_f;
    }

    /**
     * Rebuilds the cached User from the three returned parts. Only the token is carried over from
     * the user already held by UserManager, so that user must be present.
     */
    public void updateUserCache(UserBase userBase, UserDetail userDetail, UserPrivacy userPrivacy) {
        User c = new User();
        c.setToken(UserManager.getInstance().getUser().getToken());
        c.setUid(userBase.getUid());
        c.setShortId(userBase.getShortId());
        c.setName(userBase.getName());
        c.setAvatar(userBase.getAvatar());
        c.setCountry(userBase.getCountry());
        c.setGender(userBase.getGender());
        c.setLevelIcon(userBase.getLevelIcon());
        c.setLevel(userBase.getLevel());
        c.setVipLevel(userBase.getVipLevel());
        c.setVipLevelIcon(userBase.getVipLevelIcon());
        c.setAge(userDetail.getAge());
        c.setBio(userDetail.getBio());
        c.setCovers(userDetail.getCovers());
        c.setBirthday(userPrivacy.getBirthday());
        c.setHeadwear(userBase.getHeadwear());
        c.setNobleLevel(userBase.getNobleLevel());
        c.setLabelList(userBase.getLabelList());
        UserManager.getInstance().updateUser(c);
    }

    /**
     * On success it refreshes the cache and posts the returned UserInfo on the default EventBus
     * for any subscriber. The server message is shown whether or not the save succeeded.
     */
    private void onUserInfoSaved(ApiResult<UserInfo> result) {
        if (result.isSuccess()) {
            UserInfo userInfo = result.getData();
            updateUserCache(userInfo.getUserBase(), userInfo.getUserDetail(), userInfo.getUserPrivacy());
            EventBus.getDefault().post(userInfo);
        }
        ToastUtil.show(result.getMessage());
    }

    private void initPhotoViews() {
        // This order fixes the slot mapping: pair i is photo_img(i+1) with photo_del_img(i+1),
        // matching the slot indexes onViewClicked passes.
        photoViewPairs.add(new Pair<>(photoImg1, photoDelImg1));
        photoViewPairs.add(new Pair<>(photoImg2, photoDelImg2));
        photoViewPairs.add(new Pair<>(photoImg3, photoDelImg3));
        photoViewPairs.add(new Pair<>(photoImg4, photoDelImg4));
        photoViewPairs.add(new Pair<>(photoImg5, photoDelImg5));
    }
}
