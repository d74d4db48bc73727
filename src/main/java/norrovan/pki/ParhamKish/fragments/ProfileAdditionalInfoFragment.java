/*
 * Fills an editable profile form from its argument Bundle: email, address and marital status go
 * straight into views, while four spinners are built from two JSON lists and saved ids.
 * onCreateView reads every value first, then populateSpinners builds the education and country
 * adapters and wires two selection listeners. Choosing a country installs a new state adapter, and
 * choosing a state installs a new city adapter, so the three location spinners fill in a chain.
 * The listeners share the spinner fields, the saved id fields and the states list with the rest of
 * the class.
 */
package norrovan.pki.ParhamKish.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.CitySpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.CountrySpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.EducationSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.StateSpinnerAdapter;
import norrovan.pki.ParhamKish.model.StateItem;
import norrovan.pki.ParhamKish.model.City;
import norrovan.pki.ParhamKish.model.Country;
import norrovan.pki.ParhamKish.model.IdNamePair;

import org.json.JSONArray;

/**
 * Editable contact, marital, location and education tab. Spinner selections are restored from
 * saved ids, and state and city lists cascade from the selected country.
 */
public class ProfileAdditionalInfoFragment extends Fragment {
    //region Properties
    View rootView;

    /**
     * Fields rather than locals because the anonymous listeners in populateSpinners reach
     * stateSpinner and citySpinner after onCreateView has returned.
     */
    private Spinner countrySpinner, stateSpinner, citySpinner, educationSpinner;
    /**
     * These hold saved ids passed to getPositionById, not spinner positions. Each is -1 when its
     * key is missing.
     */
    private int countryIndex, stateIndex, cityIndex, educationIndex;
    /**
     * The state list of the currently selected country. Only the country listener assigns it, and
     * the state listener indexes into it.
     */
    private List<StateItem> states;

    //endregion

    //region Fragment Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile_tab2, container, false);


        EditText etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        Context context = getContext();
        // createFromAsset fails if this font file is not in the app's assets.
        etEmail.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_en.ttf"));
        EditText etAddress = (EditText) rootView.findViewById(R.id.etAddress);
        RadioButton rbSingle = (RadioButton) rootView.findViewById(R.id.rbSingle);
        RadioButton rbMarried = (RadioButton) rootView.findViewById(R.id.rbMarried);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spnCountry);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spnState);
        citySpinner = (Spinner) rootView.findViewById(R.id.spnCity);
        educationSpinner = (Spinner) rootView.findViewById(R.id.spnEducation);

        assert getArguments() != null;
        String  email = getArguments().getString("Email", "");
        String  address = getArguments().getString("Address", "");
        boolean  marriedStatus = getArguments().getBoolean("MarriedStatus", false);
        // Kept in fields because the selection listeners read stateIndex and cityIndex each time
        // they fire, long after this method ends.
        countryIndex = getArguments().getInt("Country", -1);
        stateIndex = getArguments().getInt("State", -1);
        cityIndex = getArguments().getInt("City", -1);
        educationIndex = getArguments().getInt("Education",  -1);

        // Both lists default to an empty string, which JSONArray rejects, so a missing key ends in
        // the catch inside populateSpinners with null arrays.
        String jsonCountry = getArguments().getString("LocationCountry", "");
        String jsonEducation = getArguments().getString("EducationList", "");

        // Runs after the saved ids are set, since the selections made inside depend on them.
        populateSpinners(jsonCountry,jsonEducation);
        etEmail.setText(email);
        etAddress.setText(address);

        // Exactly one button ends up checked; a missing MarriedStatus selects Single.
        if(marriedStatus)
            rbMarried.setChecked(true);
        else
            rbSingle.setChecked(true);

        return rootView;
    }

    //endregion

    //region Event Handlers

    private void populateSpinners(String jsonCountry, String jsonEducation) {
        // Both parses share one try, so a failure on the country list also leaves the education
        // array null.
        JSONArray jCountry = null, jEducation = null;
        // Starting both arrays at null lets the code after the try use them whatever the parse
        // did.
        try {
            jCountry = new JSONArray(jsonCountry);
            jEducation = new JSONArray(jsonEducation);
        } catch (Exception e) {
        }

        // Declared final so the country listener below can capture it and index it by spinner
        // position.
        final List<Country> countries = Country.parseList(jCountry);
        ArrayList<IdNamePair> educations = IdNamePair.parseList(jEducation);

        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(countries);

        EducationSpinnerAdapter educationSpinnerAdapter = new EducationSpinnerAdapter(educations);
        educationSpinner.setAdapter(educationSpinnerAdapter);
        // Turns the saved education id into this adapter's position; the education spinner has no
        // listener, so this selection is all that happens to it.
        int index = educationSpinnerAdapter.getPositionById(educationIndex);
        educationSpinner.setSelection(index);

        countrySpinner.setAdapter(countrySpinnerAdapter);
        // The listener is attached after this selection. The state spinner gets an adapter only
        // when that listener fires.
        int cindex = countrySpinnerAdapter.getPositionById(countryIndex);
        // Spinner reports a selection during its next layout rather than inside setSelection, so
        // the listener attached just below still receives this first choice and builds the state
        // list.
        countrySpinner.setSelection(cindex);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {

                // Assumes adapter positions match indices in countries one to one.
                states = countries.get(index).locationStates;
                // A fresh adapter on every country change, so the state spinner shows only this
                // country's states; its selection then fires the state listener, which rebuilds
                // the cities.
                StateSpinnerAdapter stateAdapter = new StateSpinnerAdapter(states);
                stateSpinner.setAdapter(stateAdapter);
                // stateIndex stays the saved id, so every country change looks for that same state
                // id in the new list.
                int sindex = stateAdapter.getPositionById(stateIndex);
                stateSpinner.setSelection(sindex);
                // Position 0 disables the state spinner; any other country enables it.
                if (index==0){
                    stateSpinner.setEnabled(false);
                }else{
                    stateSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The state spinner has no adapter until the country listener installs one, so this
        // listener cannot fire before states holds a list.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                // Requires states to already hold the selected country's list.
                ArrayList<City> cities = states.get(index).cities;
                // Same pattern one level down: each state change builds a fresh city adapter.
                CitySpinnerAdapter cityAdapter = new CitySpinnerAdapter(cities);
                citySpinner.setAdapter(cityAdapter);
                // cityIndex is the saved city id, looked up again in every new city list; the city
                // spinner has no listener, so the chain ends here.
                int cityindex = cityAdapter.getPositionById(cityIndex);
                citySpinner.setSelection(cityindex);
                // Mirrors the country rule: state position 0 disables city choice.
                if (index==0){
                    citySpinner.setEnabled(false);
                }else{
                    citySpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //endregion
}
