/*
 * Binds the settings-screen language list, where each row shows an icon and a name in either a
 * selected or an unselected layout, depending on the model's selected flag. A tap on an unselected
 * row moves the single selection to it in the models. It then saves that row's language code, icon
 * and rtl flag to the private "Settings" preferences and restarts the host activity from its own
 * intent without animation. Every tap, including one on the row already selected, then passes the
 * full list to the listener, if one is set.
 */
package com.alralix.qibla.finder.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.models.LanguageModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> {

    /**
     * Must be a non-null Activity: it provides the preferences at bind time and is cast to
     * Activity to restart the screen.
     */
    private Context context;
    private List<LanguageModel> languages;
    private OnLanguageChangedListener onLanguageChangedListener;

    public LanguagesAdapter(Context context, List<LanguageModel> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setOnLanguageChangedListener(OnLanguageChangedListener onLanguageChangedListener) {
        this.onLanguageChangedListener = onLanguageChangedListener;
    }

    /**
     * Shows the selected container and fills in its icon and name from the model; the model's flag
     * is left for the caller to set.
     */
    private void selectLanguage(MyViewHolder holder, LanguageModel language) {
        holder.unselectedContainer.setVisibility(View.GONE);
        holder.selectedContainer.setVisibility(View.VISIBLE);
        holder.selectedLanguageIcon.setImageResource(language.getLanguageIcon());
        holder.selectedLanguageName.setText(language.getLanguage());
    }

    /**
     * Mirror of selectLanguage: shows the unselected container and fills in its icon and name.
     */
    private void deselectLanguage(MyViewHolder holder, LanguageModel language) {
        holder.selectedContainer.setVisibility(View.GONE);
        holder.unselectedContainer.setVisibility(View.VISIBLE);
        holder.languageIcon.setImageResource(language.getLanguageIcon());
        holder.languageName.setText(language.getLanguage());
    }

    /**
     * Resets the flag on all models only; rows already drawn keep their look until they are bound
     * again.
     */
    private void deselectLanguages(){
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull final MyViewHolder holder, final int position) {

        // This is the same "Settings" file the intro adapter writes.
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.apply();

        if (languages.get(position).isSelected()) {
            selectLanguage(holder, languages.get(position));
        } else {
            deselectLanguage(holder, languages.get(position));
        }
        holder.languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the row that is already selected saves nothing and does not restart,
                // but the listener below still runs.
                if (!languages.get(position).isSelected()) {
                    selectLanguage(holder, languages.get(position));
                    // Clearing comes before marking, because the loop would otherwise reset this
                    // row too. Example: with the first of four languages selected, tapping the
                    // fourth leaves only the fourth flagged true.
                    deselectLanguages();
                    languages.get(position).setSelected(true);
                    // The code, icon and rtl values go into one apply, so they are stored as a
                    // set.
                    editor.putString("languageCode", languages.get(position).getLanguageCode())
                            .putInt("languageIcon", languages.get(position).getLanguageIcon())
                            .putBoolean("rtl", languages.get(position).isRtl())
                            .apply();

                    // The activity is relaunched with its own intent, whose flags are replaced by
                    // NO_ANIMATION alone. Calling finish and then overridePendingTransition(0, 0)
                    // suppresses the closing animation before the new instance starts.
                    Intent intent = ((Activity)context).getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity)context).finish();
                    ((Activity)context).overridePendingTransition(0, 0);
                    ((Activity)context).startActivity(intent);
                }

                // Runs after the restart has begun, so the listener receives the updated flags
                // while the old activity is finishing.
                if (onLanguageChangedListener != null) {
                    onLanguageChangedListener.onLanguageChanged(languages);
                }

            }
        });

    }


    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot is false because RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Receives the whole list after each tap, with the selected flags already updated if the
     * choice changed.
     */
    public interface OnLanguageChangedListener {
        void onLanguageChanged(List<LanguageModel> languageModels);
    }

    /**
     * Holds the row's click target, the two containers that are swapped, and the icon and name
     * views inside each container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ViewGroup languageRow, unselectedContainer, selectedContainer;
        ImageView languageIcon, selectedLanguageIcon;
        TextView languageName, selectedLanguageName;

        MyViewHolder(View view) {
            super(view);
            languageRow = view.findViewById(R.id.rlLanguage);
            unselectedContainer = view.findViewById(R.id.llLanguage);
            selectedContainer = view.findViewById(R.id.llLanguageSelected);
            languageIcon = view.findViewById(R.id.imgLanguage);
            selectedLanguageIcon = view.findViewById(R.id.imgLanguageSelected);
            languageName = view.findViewById(R.id.txtLanguage);
            selectedLanguageName = view.findViewById(R.id.txtLanguageSelected);
        }
    }
}
