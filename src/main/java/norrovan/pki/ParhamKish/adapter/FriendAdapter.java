/*
 * Shows people in list rows, each with the full name as "first last" and the registration date.
 * Row views are reused through convertView, and errors while filling a row are ignored.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.Person;

public class FriendAdapter extends ArrayAdapter<Person> {

    public FriendAdapter(Context context, ArrayList<Person> friends) {
        super(context,0,friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Person item = getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_introduce_to_friends,parent,false);
        }

        try {
            TextView tvFullName = convertView.findViewById(R.id.tvFullName);
            TextView tvDate = convertView.findViewById(R.id.tvDate);

            assert item != null;
            // String.format prints a null field as "null", so firstName "A" with a null lastName
            // shows "A null".
            tvFullName.setText(String.format("%s %s",item.firstName,item.lastName));
            tvDate.setText(item.regDate);
        }catch (Exception ignored){}

        return convertView;
    }
}
