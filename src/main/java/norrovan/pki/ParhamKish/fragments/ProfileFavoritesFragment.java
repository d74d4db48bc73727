/*
 * Builds the interests tab: six spinners each get a list parsed from a JSON string in the
 * arguments and are then set to a saved id. onCreateView looks up the spinners and reads all
 * twelve argument values before calling populateSpinners. That method parses the strings, wraps
 * each list in its own model type and adapter, attaches all six adapters, and only then maps each
 * saved id to a position. The six spinners are independent, and none gets a selection listener
 * here.
 */
package norrovan.pki.ParhamKish.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.LanguageSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.SkillSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.SportSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.MusicSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.BookSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.TravelAdapter;
import norrovan.pki.ParhamKish.model.ProductItem;
import norrovan.pki.ParhamKish.model.CategoryItem;
import norrovan.pki.ParhamKish.model.OptionItem;
import norrovan.pki.ParhamKish.model.IdNameItem;
import norrovan.pki.ParhamKish.model.IdNameEntry;
import norrovan.pki.ParhamKish.model.IdNameRecord;

import org.json.JSONArray;

/**
 * Interest lists tab. Six spinners are each filled from a JSON list in the arguments and
 * preselected by a saved id.
 */
public class ProfileFavoritesFragment extends Fragment {
    //region Properties
    View rootView;

    /**
     * Package-private fields set in onCreateView and read by populateSpinners.
     */
    Spinner languageSpinner, skillSpinner, sportSpinner, musicSpinner, bookSpinner, travelSpinner;
    /**
     * Saved ids, not positions; each is -1 when its key is missing.
     */
    int languageIndex, skillIndex, sportIndex, musicIndex,  bookIndex, travelIndex;

    //endregion

    //region Fragment Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile_tab3, container, false);

        // A spinner id missing from fragment_profile_tab3 leaves its field null, and
        // populateSpinners then fails on setAdapter.
        languageSpinner = (Spinner) rootView.findViewById(R.id.spnLanguageList);
        skillSpinner = (Spinner) rootView.findViewById(R.id.spnSkillList);
        sportSpinner = (Spinner) rootView.findViewById(R.id.spnSportList);
        musicSpinner = (Spinner) rootView.findViewById(R.id.spnMusicList);
        bookSpinner = (Spinner) rootView.findViewById(R.id.spnBookList);
        travelSpinner = (Spinner) rootView.findViewById(R.id.spnTravelList);

        assert getArguments() != null;
        // Each list defaults to an empty string, which JSONArray rejects, so a missing list key
        // stops the parsing chain in populateSpinners.
        String jsonLanguage = getArguments().getString("LanguageList", "");
        String jsonSkill  = getArguments().getString("SkillList", "");
        String jsonSport  = getArguments().getString("SportList", "");
        String jsonMusic  = getArguments().getString("MusicList", "");
        String jsonBook = getArguments().getString("BookList", "" );
        String jsonTravel  = getArguments().getString("TravelList", "");

        // Keys are singular for the ids and end in List for the JSON; when a key is absent the -1
        // default is what reaches the adapter lookups.
        languageIndex =  getArguments().getInt("Language", -1);
        skillIndex  = getArguments().getInt("Skill", -1);
        sportIndex  = getArguments().getInt("Sport", -1);
        musicIndex  = getArguments().getInt("Music", -1);
        bookIndex = getArguments().getInt("Book", -1);
        travelIndex  =  getArguments().getInt("Travel", -1);

        // Must run after the spinner fields and saved ids above are set, since populateSpinners
        // reads both.
        populateSpinners(jsonLanguage, jsonSkill, jsonSport, jsonMusic, jsonBook, jsonTravel);

        return rootView;
    }

    //endregion

    private void populateSpinners(String jsonLanguage, String jsonSkill, String jsonSport, String jsonMusic, String jsonBook, String jsonTravel) {

        // Starting every array at null lets the code after the try refer to all six, whatever the
        // parse did.
        JSONArray jLanguage = null, jSkill=null, jSport=null, jMusic=null, jBook=null, jTravel=null;
        // One try covers all six parses, so the first failure leaves that array and every later
        // one null.
        try {
            // Example: if SportList is missing, jLanguage and jSkill hold arrays while jSport,
            // jMusic, jBook and jTravel stay null, because the throw skips the remaining
            // assignments.
            jLanguage = new JSONArray(jsonLanguage);
            jSkill = new JSONArray(jsonSkill);
            jSport = new JSONArray(jsonSport);
            jMusic = new JSONArray(jsonMusic);
            jBook = new JSONArray(jsonBook);
            jTravel = new JSONArray(jsonTravel);
        } catch (Exception e) {
        }
        // These checks run only with assertions enabled. Otherwise a null array is passed on to
        // parseList.
        assert jLanguage != null;
        assert jSkill != null;
        assert jSport != null;
        assert jMusic != null;
        assert jBook != null;
        assert jTravel != null;

        // Each list is parsed with its own model type and paired with its own adapter below.
        ArrayList<IdNameRecord> languages = IdNameRecord.parseList(jLanguage);
        ArrayList<CategoryItem> skills = CategoryItem.parseList(jSkill);
        ArrayList<OptionItem> sports = OptionItem.parseList(jSport);
        // The model class of each list is fixed by which parseList is called here, not by anything
        // in the JSON.
        ArrayList<ProductItem> musics = ProductItem.parseList(jMusic);
        ArrayList<IdNameEntry> books = IdNameEntry.parseList(jBook);
        ArrayList<IdNameItem> travels = IdNameItem.parseList(jTravel);

        LanguageSpinnerAdapter languageSpinnerArrayAdapter = new LanguageSpinnerAdapter(languages);
        SkillSpinnerAdapter skillSpinnerArrayAdapter = new SkillSpinnerAdapter(skills);
        SportSpinnerAdapter sportSpinnerArrayAdapter = new SportSpinnerAdapter(sports);
        MusicSpinnerAdapter musicSpinnerArrayAdapter = new MusicSpinnerAdapter(musics);
        BookSpinnerAdapter bookSpinnerArrayAdapter = new BookSpinnerAdapter(books);
        TravelAdapter travelSpinnerArrayAdapter = new TravelAdapter(travels);

        languageSpinner.setAdapter(languageSpinnerArrayAdapter);
        skillSpinner.setAdapter(skillSpinnerArrayAdapter);
        sportSpinner.setAdapter(sportSpinnerArrayAdapter);
        musicSpinner.setAdapter(musicSpinnerArrayAdapter);
        bookSpinner.setAdapter(bookSpinnerArrayAdapter);
        travelSpinner.setAdapter(travelSpinnerArrayAdapter);

        // All adapters are attached before any selection is made, so each position refers to the
        // new adapter's data.
        int lindex = languageSpinnerArrayAdapter.getPositionById(languageIndex);
        // setSelection takes whatever the lookup returns; each spinner is set on its own and none
        // depends on another.
        languageSpinner.setSelection(lindex);

        int ssindex = skillSpinnerArrayAdapter.getPositionById(skillIndex);
        skillSpinner.setSelection(ssindex);

        int sindex = sportSpinnerArrayAdapter.getPositionById(sportIndex);
        sportSpinner.setSelection(sindex);

        int mindex = musicSpinnerArrayAdapter.getPositionById(musicIndex);
        musicSpinner.setSelection(mindex);

        // The book adapter maps the saved id with findPosition instead of getPositionById.
        int bindex = bookSpinnerArrayAdapter.findPosition(bookIndex);
        bookSpinner.setSelection(bindex);

        int trindex = travelSpinnerArrayAdapter.getPositionById(travelIndex);
        // No listener is attached to any of these spinners, so nothing else on this tab reacts to
        // the selections.
        travelSpinner.setSelection(trindex);

    }
}
