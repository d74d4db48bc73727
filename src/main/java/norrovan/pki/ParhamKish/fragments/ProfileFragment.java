/*
 * Loads a loyalty-club member profile from a remote API, shows it across three pager tabs, and
 * posts edited values back. onCreateView hides the save button and calls
 * requestProfile("GetProfile"). fetchProfile parses the reply on the OkHttp thread and hands every
 * field to fillProfile on the UI thread, which builds the tabs and only then enables saving. The
 * save button goes through requestProfile("SetProfile") to saveProfile, which validates, reads the
 * views from rootView and posts them. Both paths send network, HTTP and parse failures to dialogs
 * whose confirm repeats the same action.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.ProfilePagerAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.model.CategoryItem;
import norrovan.pki.ParhamKish.model.City;
import norrovan.pki.ParhamKish.model.Country;
import norrovan.pki.ParhamKish.model.IdNameEntry;
import norrovan.pki.ParhamKish.model.IdNameItem;
import norrovan.pki.ParhamKish.model.IdNamePair;
import norrovan.pki.ParhamKish.model.IdNameRecord;
import norrovan.pki.ParhamKish.model.OptionItem;
import norrovan.pki.ParhamKish.model.ProductItem;
import norrovan.pki.ParhamKish.model.StateItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Set in onCreateView; every network callback uses it to get back onto the UI thread and to
     * own its dialogs.
     */
    Activity activity;
    /**
     * Root of the inflated layout; saveProfile searches it for every spinner, text field and radio
     * button it reads.
     */
    View rootView;
    Context context;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Starts hidden and disabled; fillProfile enables it and tab selection toggles its visibility
     * afterwards.
     */
    Button saveButton;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, caches views and starts the first load. The view returned here is shown
     * before any data arrives, and the main container is made visible only by fillProfile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        activity = getActivity();
        context = getContext();
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        saveButton = rootView.findViewById(R.id.btnSave);
        // Disabled and gone until fillProfile finishes, so a save cannot start before the profile
        // pages exist.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::onSaveClicked);
        saveButton.setVisibility(View.GONE);
        // Starts an asynchronous load; this returns at once and the result arrives later on an
        // OkHttp thread.
        requestProfile("GetProfile");
        return rootView;
    }

    /**
     * Every click goes through requestProfile, so connectivity is checked before each save.
     */
    private void onSaveClicked(View v) {
        requestProfile("SetProfile");
    }

    /**
     * Dispatches on the action string: "GetProfile" loads, "SetProfile" saves, and any other value
     * does nothing. When offline it shows the no-connection dialog instead. Confirming calls this
     * method again with the same action, so the user can retry as often as needed; cancelling
     * leaves the screen as it is.
     */
    private void requestProfile(String action) {
        if (AppUtils.isConnected()) {
            if (action.equals("GetProfile"))
                fetchProfile();
            else if (action.equals("SetProfile"))
                saveProfile();
        } else
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    // Both branches re-enter with the same action, so the connectivity check runs
                    // again on each retry.
                    if (action.equals("GetProfile")) requestProfile("GetProfile");
                    else if (action.equals("SetProfile")) requestProfile("SetProfile");
                }

                @Override
                public void onCancel() {
                }
            }).show();
    }

    /**
     * Posts the device description with the session token and, on success, passes the parsed
     * member data and lookup lists to fillProfile. The loading indicator opened here is closed
     * only in fillProfile.
     */
    private void fetchProfile() {
        AppUtils.showLoading(context, true);
        // The token is wrapped in a one-key JSON object and sent as the Authorization header
        // value.
        String sAuthorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Built by string concatenation; OS is fixed to Android and AppID to 1.
        String sBody = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"AppID\" : 1" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, sBody);
        // POST carrying a fixed Authentication header plus the per-session Authorization header.
        Request request = new Request.Builder()
                .url("https://api.loyalty.example/ClubAPI/GetMemberProfile")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", sAuthorization)
                .post(body)
                .build();
        // Runs on OkHttp's worker thread, so every UI step below is posted through
        // activity.runOnUiThread.
        Callback responseCallback = new Callback() {
            // Each retry helper shows the server-error dialog. Confirming restarts the whole load
            // through requestProfile, which checks connectivity again; cancelling does nothing.
            private void retryFetchProfile() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestProfile("GetProfile");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterResultParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestProfile("GetProfile");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestProfile("GetProfile");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Shows the server's own message instead of the generic error; confirm reloads the
            // profile.
            private void showServerError(String message) {
                AppUtils.warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestProfile("GetProfile");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void retryAfterHttpError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestProfile("GetProfile");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // A transport failure such as a timeout offers a retry; the exception itself is
                // not inspected.
                activity.runOnUiThread(this::retryFetchProfile);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Only 2xx responses are parsed; any other status goes straight to
                // retryAfterHttpError.
                if (response.isSuccessful()) {
                    JSONObject rsp;
                    int returnValue;
                    String returnValueMessage;
                    try {
                        // The assert runs only when assertions are enabled; otherwise a null body
                        // throws inside the try and takes the same retry path.
                        assert response.body() != null;
                        // The body can be read only once, so the whole reply is parsed here and
                        // rsp is reused for the member data below.
                        rsp = new JSONObject(response.body().string());
                        // Result.ReturnValue picks the outcome in the switch below; a missing
                        // Result, ReturnValue or ReturnValueMessage throws and offers a retry.
                        returnValue = rsp.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = rsp.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryAfterResultParseError);
                        return;
                    }
                    switch (returnValue) {
                        // 0 is success: parse every member section and list, then fill the screen.
                        case 0:
                            JSONObject member;
                            long customerID;
                            int city, state, country, education, language, skill, sport, music, book, travel;
                            String nationalCode, firstName, lastName, email, address, mobile, birthDate;
                            boolean gender, marriedStatus;
                            JSONArray countryList, eduList, langList, skillList, sportList, musicList, bookList, travelList;
                            // Any missing key or wrong type in any section or list aborts the
                            // whole fill and offers a retry, so nothing is ever shown half-filled.
                            try {
                                // The member variable is reused: BaseMember first, then
                                // AdditionalMember, then FavoritesMember.
                                member = rsp.getJSONObject("Member").getJSONObject("BaseMember");
                                customerID = member.getLong("CustomerID");
                                nationalCode = member.getString("NationalCode");
                                firstName = member.getString("FirstName");
                                lastName = member.getString("LastName");
                                mobile = member.getString("Mobile");
                                birthDate = member.getString("BrithDate");
                                gender = member.getBoolean("Gender");
                                member = rsp.getJSONObject("Member").getJSONObject("AdditionalMember");
                                marriedStatus = member.getBoolean("MarriedStatus");
                                email = member.getString("Email");
                                // Country, state, city and the favorites arrive as ints and are
                                // passed, together with the lists below, to ProfilePagerAdapter.
                                country = member.getInt("Country");
                                state = member.getInt("State");
                                city = member.getInt("City");
                                address = member.getString("Address");
                                education = member.getInt("Education");
                                member = rsp.getJSONObject("Member").getJSONObject("FavoritesMember");
                                language = member.getInt("Language");
                                skill = member.getInt("Skill");
                                sport = member.getInt("Sport");
                                music = member.getInt("Music");
                                book = member.getInt("Book");
                                travel = member.getInt("Travel");
                                // Lookup lists that the adapter receives alongside the selected
                                // ids.
                                countryList = rsp.getJSONArray("LocationCountry");
                                eduList = rsp.getJSONArray("EducationList");
                                langList = rsp.getJSONArray("LanguageList");
                                skillList = rsp.getJSONArray("SkillList");
                                sportList = rsp.getJSONArray("SportList");
                                musicList = rsp.getJSONArray("MusicList");
                                bookList = rsp.getJSONArray("BookList");
                                travelList = rsp.getJSONArray("TravelList");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryAfterParseError);
                                return;
                            }
                            // Copies into locals assigned exactly once so that the UI-thread
                            // lambda below can capture them.
                            long finalCustomerID = customerID;
                            String finalNationalCode = nationalCode;
                            String finalFirstName = firstName;
                            String finalLastName = lastName;
                            String finalMobile = mobile;
                            String finalBirthDate = birthDate;
                            boolean finalGender = gender;
                            boolean finalMarriedStatus = marriedStatus;
                            String finalEmail = email;
                            int finalCountry = country;
                            int finalState = state;
                            int finalCity = city;
                            String finalAddress = address;
                            int finalEducation = education;
                            int finalLanguage = language;
                            int finalSkill = skill;
                            int finalSport = sport;
                            int finalMusic = music;
                            int finalBook = book;
                            int finalTravel = travel;
                            JSONArray finalCountryList = countryList;
                            JSONArray finalEduList = eduList;
                            JSONArray finalLangList = langList;
                            JSONArray finalSkillList = skillList;
                            JSONArray finalSportList = sportList;
                            JSONArray finalMusicList = musicList;
                            JSONArray finalBookList = bookList;
                            JSONArray finalTravelList = travelList;
                            // fillProfile touches views, so it must run on the UI thread.
                            activity.runOnUiThread(() -> fillProfile(finalCustomerID, finalNationalCode,
                                    finalFirstName, finalLastName, finalMobile, finalBirthDate, finalGender,
                                    finalMarriedStatus, finalEmail, finalCountry, finalState, finalCity,
                                    finalAddress, finalEducation, finalLanguage, finalSkill, finalSport,
                                    finalMusic, finalBook, finalTravel, finalCountryList, finalEduList,
                                    finalLangList, finalSkillList, finalSportList, finalMusicList,
                                    finalBookList, finalTravelList));
                            break;
                        // 3000 and 4000 show the server's message through showErrorDialog and
                        // offer no retry.
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            // Any other code shows the server's message, and confirming reloads.
                            activity.runOnUiThread(() -> showServerError(returnValueMessage));
                            break;
                    }
                } else
                    activity.runOnUiThread(this::retryAfterHttpError);
            }

            // Builds the tab strip and pager from the parsed data, wires tabs and pages together,
            // then reveals the screen and closes the loading indicator.
            private void fillProfile(long customerID, String nationalCode, String firstName, String lastName,
                                     String mobile, String birthDate, boolean gender, boolean marriedStatus,
                                     String email, int country, int state, int city, String address, int education,
                                     int language, int skill, int sport, int music, int book, int travel,
                                     JSONArray countryList, JSONArray eduList, JSONArray langList, JSONArray skillList,
                                     JSONArray sportList, JSONArray musicList, JSONArray bookList, JSONArray travelList) {
                ProfilePagerAdapter adapter;
                // Tabs are added in reverse: position 0 gets the tab3 title, position 1 tab2 and
                // position 2 tab1, so the pager opening at position 2 shows the tab1 title.
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitle(getString(R.string.titles_profile_tab3))));
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitle(getString(R.string.titles_profile_tab2))));
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitle(getString(R.string.titles_profile_tab1))));
                // The page count comes from tabLayout and is 3 here; all parsed values and lists
                // go to the adapter in one constructor call.
                adapter = new ProfilePagerAdapter(
                        getChildFragmentManager(), tabLayout.getTabCount(),
                        customerID, nationalCode, firstName, lastName,
                        mobile, birthDate, gender, marriedStatus,
                        email, country, state, city, address,
                        education, language, skill, sport,
                        music, book, travel, countryList, eduList, langList, skillList,
                        sportList, musicList, bookList, travelList);
                viewPager.setAdapter(adapter);
                // Swipes on the pager select the matching tab, and the tab listener below moves
                // the pager, keeping the two in step.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Position 1 is also the tab saveProfile jumps to when validation fails.
                        viewPager.setCurrentItem(tab.getPosition());
                        // The save button stays hidden on the third tab
                        if (tab.getPosition() == 2)
                            saveButton.setVisibility(View.GONE);
                        else
                            saveButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // Opens on position 2; the page-change listener selects the third tab, whose
                // handler keeps the save button hidden as onCreateView left it.
                viewPager.setCurrentItem(2);
                // Saving becomes possible only now, after every page has its data.
                saveButton.setEnabled(true);
                ((RelativeLayout) rootView.findViewById(R.id.rlMain)).setVisibility(View.VISIBLE);
                // Closes the loading indicator opened in fetchProfile.
                AppUtils.showLoading(context, false);
            }
        };
        // enqueue returns at once; responseCallback fires later on an OkHttp thread.
        AppUtils.client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Builds the custom view for one tab title: the bundled font from assets, centred white text.
     * The font is loaded from assets again on every call, three times per fill.
     */
    private TextView createTabTitle(String titleText) {
        TextView tvTitle = new TextView(context);
        tvTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/iran_sans_fa.ttf"));
        tvTitle.setText(titleText);
        tvTitle.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        return tvTitle;
    }

    /**
     * Validates the email and the location choice, then posts the edited profile. Each spinner
     * selection is cast to a fixed item type, so each spinner's adapter must hold that type.
     */
    private void saveProfile() {
        Spinner spnCountry = rootView.findViewById(R.id.spnCountry);
        Spinner spnState = rootView.findViewById(R.id.spnState);
        Spinner spnCity = rootView.findViewById(R.id.spnCity);
        EditText etEmail = rootView.findViewById(R.id.etEmail);
        EditText etAddress;
        View focusView;
        boolean cancel;
        // Clears any error left by the previous attempt before checking again.
        etEmail.setError(null);
        Country country = (Country) spnCountry.getSelectedItem();
        StateItem state = (StateItem) spnState.getSelectedItem();
        City city = (City) spnCity.getSelectedItem();
        focusView = null;
        cancel = false;
        String email = etEmail.getText().toString().trim();
        // An empty email is allowed; only a non-empty value must pass AppUtils.isValidEmail.
        if (!TextUtils.isEmpty(email) && !AppUtils.isValidEmail(email)) {
            etEmail.setError(getString(R.string.error_invalid_email));
            focusView = etEmail;
            cancel = true;
        }
        // An id of -1 marks the no-choice entry. Picking a country requires both a state and a
        // city; with no country chosen, state and city are not checked.
        if (country.countryId != -1 && (state.stateId == -1 || city.cityId == -1)) {
            AppUtils.warningDialog(activity, "لطفا استان و شهر محل سکونت خود را نیز انتخاب نمایید", false).show();
            // When both checks fail, focus goes to the state spinner because this check runs last.
            focusView = spnState;
            cancel = true;
        }
        // Whenever cancel is true, focusView has been set, because both branches that set cancel
        // also set it.
        if (cancel) {
            // Switches to the tab at position 1 before focusing the field that failed.
            tabLayout.getTabAt(1).select();
            focusView.requestFocus();
        } else {
            // The loading indicator stays up until showSuccess hides it.
            AppUtils.showLoading(context, true);
            RadioButton rbMarried;
            Spinner spnEdu, spnLang, spnSkill, spnSport, spnMusic, spnBook, spnTravel;
            IdNamePair edu;
            IdNameRecord lang;
            CategoryItem skill;
            OptionItem sport;
            ProductItem music;
            IdNameEntry book;
            IdNameItem travel;
            String sAuthorization, sBody;
            spnEdu = rootView.findViewById(R.id.spnEducation);
            spnLang = rootView.findViewById(R.id.spnLanguageList);
            spnSkill = rootView.findViewById(R.id.spnSkillList);
            spnSport = rootView.findViewById(R.id.spnSportList);
            spnMusic = rootView.findViewById(R.id.spnMusicList);
            spnBook = rootView.findViewById(R.id.spnBookList);
            spnTravel = rootView.findViewById(R.id.spnTravelList);
            // Each lookup spinner holds its own item type; every type has an id, where -1 means
            // nothing was chosen.
            edu = (IdNamePair) spnEdu.getSelectedItem();
            lang = (IdNameRecord) spnLang.getSelectedItem();
            skill = (CategoryItem) spnSkill.getSelectedItem();
            sport = (OptionItem) spnSport.getSelectedItem();
            music = (ProductItem) spnMusic.getSelectedItem();
            book = (IdNameEntry) spnBook.getSelectedItem();
            travel = (IdNameItem) spnTravel.getSelectedItem();
            etAddress = rootView.findViewById(R.id.etAddress);
            rbMarried = rootView.findViewById(R.id.rbMarried);
            // The same token header as fetchProfile.
            sAuthorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
            sBody = "{" +
                    "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                    "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                    "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                    "\"OS\" : \"Android\"," +
                    "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                    "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                    "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                    "\"MarriedStatus\" : " + rbMarried.isChecked() + "," +
                    "\"Email\" : " + JSONObject.quote(email) + "," +
                    (country.countryId != -1 ?
                            "\"Country\" : " + country.countryId + "," +
                                    "\"State\" : " + state.stateId + "," +
                                    "\"City\" : " + city.cityId + "," : "") +
                    "\"Address\" : " + JSONObject.quote(etAddress.getText().toString().trim()) +
                    (edu.id != -1 ? "," +
                            "\"Education\" : " + edu.id : "") +
                    (lang.id != -1 ? "," +
                            "\"Language\" : " + lang.id : "") +
                    (skill.id != -1 ? "," +
                            "\"Skill\" : " + skill.id : "") +
                    (sport.id != -1 ? "," +
                            "\"Sport\" : " + sport.id : "") +
                    (music.id != -1 ? "," +
                            "\"Music\" : " + music.id : "") +
                    (book.id != -1 ? "," +
                            "\"Book\" : " + book.id : "") +
                    (travel.id != -1 ? "," +
                            "\"Travel\" : " + travel.id : "") +
                    "}";
            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, sBody);
            // The same two headers as the load request, posted to the save endpoint.
            final Request request = new Request.Builder()
                    .url("https://api.loyalty.example/ClubAPI/SetMemberProfile")
                    .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                    .addHeader("Authorization", sAuthorization)
                    .post(body)
                    .build();
            // Retry helpers call requestProfile("SetProfile"), which reads the views again, so a
            // retry sends whatever the fields hold at that moment.
            Callback responseCallback = new Callback() {
                private void retrySaveProfile() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestProfile("SetProfile");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                private void retryAfterParseError() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestProfile("SetProfile");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Only this path hides the loading indicator; the dialog's buttons do nothing
                // more.
                private void showSuccess(String message) {
                    AppUtils.showLoading(context, false);
                    new MessageDialog(activity, R.drawable.ic_successful, message, false, true)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show();
                }

                // Unlike the load path, an unknown code here shows the server's message with no
                // retry.
                private void showServerError(String message) {
                    AppUtils.warningDialog(activity, message, false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }

                private void retryAfterHttpError() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestProfile("SetProfile");
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    // A transport failure offers to send the save again.
                    activity.runOnUiThread(this::retrySaveProfile);
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    if (response.isSuccessful()) {
                        JSONObject rsp;
                        int returnValue;
                        String returnValueMessage;
                        try {
                            assert response.body() != null;
                            // The body is read once and parsed whole; a null or malformed body
                            // ends in the retry dialog.
                            rsp = new JSONObject(response.body().string());
                            returnValue = rsp.getJSONObject("Result").getInt("ReturnValue");
                            returnValueMessage = rsp.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            activity.runOnUiThread(this::retryAfterParseError);
                            return;
                        }
                        // The codes map as in the load: 0 is success, 3000 and 4000 go to
                        // showErrorDialog, anything else to a plain warning.
                        switch (returnValue) {
                            case 0:
                                activity.runOnUiThread(() -> showSuccess(returnValueMessage));
                                break;
                            case 3000:
                            case 4000:
                                AppUtils.showErrorDialog(activity, returnValueMessage);
                                break;
                            default:
                                activity.runOnUiThread(() -> showServerError(returnValueMessage));
                                break;
                        }
                    } else
                        activity.runOnUiThread(this::retryAfterHttpError);
                }
            };
            // Queued asynchronously; saveProfile returns before the reply arrives.
            AppUtils.client.newCall(request).enqueue(responseCallback);
        }
    }
}
