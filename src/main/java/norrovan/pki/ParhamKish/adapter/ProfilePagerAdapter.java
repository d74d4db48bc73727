/*
 * Builds the profile tabs for a pager from profile values captured once in the constructor. Each
 * getItem call creates a new fragment and packs the values that tab needs into its arguments
 * Bundle. Single choices go in as ints, booleans or strings, and option lists go in as JSON text
 * from JSONArray.toString. Nothing is updated after construction, so new profile data needs a new
 * adapter, and any key renamed here has to match what the receiving fragment reads.
 */
package norrovan.pki.ParhamKish.adapter;

import android.os.Bundle;

import norrovan.pki.ParhamKish.fragments.ProfileBaseInfoFragment;
import norrovan.pki.ParhamKish.fragments.ProfileAdditionalInfoFragment;
import norrovan.pki.ParhamKish.fragments.ProfileFavoritesFragment;

import org.json.JSONArray;

public class ProfilePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * Number of pages the pager asks for; getItem builds fragments only for positions 0 to 2.
     */
    private int pageCount;
    private long customerId;
    private String nationalCode;
    private String firstName;
    private String lastName;
    private String mobile;
    private String birthDate;
    private boolean isMale;
    private boolean married;
    private String email;
    /**
     * Int selections for location, education and the favorite categories; each travels to its tab
     * next to the option list it was chosen from.
     */
    private int country;
    private int state;
    private int city;
    private String address;
    private int education;
    private int language;
    private int skill;
    private int sport;
    private int music;
    private int book;
    private int travel;
    /**
     * Option lists are kept as JSONArray and turned into strings only when a tab is built, because
     * a Bundle has no JSONArray type; a null list throws at toString in getItem.
     */
    private JSONArray locationCountry;
    private JSONArray educationList;
    private JSONArray languageList;
    private JSONArray skillList;
    private JSONArray sportList;
    private JSONArray musicList;
    private JSONArray bookList;
    private JSONArray travelList;

    /**
     * Every argument is stored as given; nothing is validated or copied here.
     */
    public ProfilePagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount, long customerId,
                               String nationalCode, String firstName, String lastName, String mobile,
                               String birthDate, boolean isMale, boolean married, String email,
                               int country, int state, int city, String address, int education,
                               int language, int skill, int sport, int music, int book, int travel,
                               JSONArray locationCountry, JSONArray educationList,
                               JSONArray languageList, JSONArray skillList,
                               JSONArray sportList, JSONArray musicList,
                               JSONArray bookList, JSONArray travelList) {
        super(fm);
        this.pageCount = pageCount;
        this.customerId = customerId;
        this.nationalCode = nationalCode;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobile = mobile;
        this.birthDate = birthDate;
        this.isMale = isMale;
        this.married = married;
        this.email = email;
        this.country = country;
        this.state = state;
        this.city = city;
        this.address = address;
        this.education = education;
        this.language = language;
        this.skill = skill;
        this.sport = sport;
        this.music = music;
        this.book = book;
        this.travel = travel;

        this.locationCountry = locationCountry;
        this.educationList = educationList;
        this.languageList = languageList;
        this.skillList = skillList;
        this.sportList = sportList;
        this.musicList = musicList;
        this.bookList = bookList;
        this.travelList = travelList;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int i) {
        // Positions map to tabs in reverse: 0 builds ProfileFavoritesFragment and 2 builds
        // ProfileBaseInfoFragment. Any other position returns null, so a pageCount above 3 leaves
        // pages without a tab.
        switch (i) {
            case 0:
                ProfileFavoritesFragment tab3 = new ProfileFavoritesFragment();
                Bundle bundle3 = new Bundle();
                // Each list travels as JSON text, so the receiving fragment has to parse it back
                // into a JSONArray.
                bundle3.putString("LanguageList", languageList.toString());
                bundle3.putString("SkillList", skillList.toString());
                bundle3.putString("SportList", sportList.toString());
                bundle3.putString("MusicList", musicList.toString());
                bundle3.putString("BookList", bookList.toString());
                bundle3.putString("TravelList", travelList.toString());
                // Each current selection goes next to its list under the singular key, for example
                // "Language" next to "LanguageList".
                bundle3.putInt("Language", this.language);
                bundle3.putInt("Skill", this.skill);
                bundle3.putInt("Sport", this.sport);
                bundle3.putInt("Music", this.music);
                bundle3.putInt("Book", this.book);
                bundle3.putInt("Travel", this.travel);
                tab3.setArguments(bundle3);
                return tab3;
            case 1:
                ProfileAdditionalInfoFragment tab2 = new ProfileAdditionalInfoFragment();
                Bundle bundle2 = new Bundle();
                // This tab receives only married status, email, location, address and education,
                // plus locationCountry and educationList as the option lists for its choices.
                bundle2.putBoolean("MarriedStatus", this.married);
                bundle2.putString("Email", this.email);
                bundle2.putInt("Country", this.country);
                bundle2.putInt("State", this.state);
                bundle2.putInt("City", this.city);
                bundle2.putString("Address", this.address);
                bundle2.putInt("Education", this.education);
                bundle2.putString("LocationCountry", this.locationCountry.toString());
                bundle2.putString("EducationList", this.educationList.toString());
                tab2.setArguments(bundle2);
                return tab2;
            case 2:
                ProfileBaseInfoFragment tab1 = new ProfileBaseInfoFragment();
                Bundle bundle1 = new Bundle();
                // CustomerID is put as a long, so it must be read with getLong; getInt under this
                // key returns the default instead.
                bundle1.putLong("CustomerID", this.customerId);
                bundle1.putString("NationalCode", this.nationalCode);
                bundle1.putString("FirstName", this.firstName);
                bundle1.putString("LastName", this.lastName);
                bundle1.putString("Mobile", this.mobile);
                // The key is spelled "BrithDate", and the reading side has to use exactly this
                // spelling.
                bundle1.putString("BrithDate", this.birthDate);
                // Gender is sent as the Persian word for male when isMale is true and for female
                // otherwise, not as a boolean.
                bundle1.putString("Gender", this.isMale ? "مرد" : "زن");
                tab1.setArguments(bundle1);
                return tab1;
            default:
                return null;
        }
    }

    /**
     * Returns the value given to the constructor without checking it against the three tabs
     * getItem can build.
     */
    @Override
    public int getCount() {
        return pageCount;
    }
}
