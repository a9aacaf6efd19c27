/*
 * Binds a single-choice list of languages for the intro flow. Each row shows either its selected
 * or its unselected layout, depending on the model's selected flag. Tapping a row that is not
 * selected clears every model's flag and marks that row. It then stores the row's language code,
 * icon and rtl flag in the private "Settings" preferences and restarts the host activity from its
 * own intent without animation. Every tap, even one on the row already selected, then passes the
 * whole list to the listener if one is set.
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

import androidx.recyclerview.widget.RecyclerView;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.classes.App;
import com.alralix.qibla.finder.models.LanguageModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IntroLanguagesAdapter extends RecyclerView.Adapter<IntroLanguagesAdapter.MyViewHolder> {
    /**
     * Cast to Activity in the click handler, so it must be an Activity when non-null. When it is
     * null, the choice is still saved and reported, but the activity is not restarted.
     */
    private Context context;
    private List<LanguageModel> languages;
    private OnLanguageChangedListener onLanguageChangedListener;

    public IntroLanguagesAdapter(Context context, List<LanguageModel> languages) {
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
     * Only switches which container is visible and sets the icon in the selected one; the model's
     * flag is left for the caller to set.
     */
    private void selectLanguage(MyViewHolder holder, LanguageModel language) {
        holder.unselectedContainer.setVisibility(View.GONE);
        holder.selectedContainer.setVisibility(View.VISIBLE);
        holder.selectedLanguageIcon.setImageResource(language.getLanguageIcon());
    }

    private void deselectLanguage(MyViewHolder holder, LanguageModel language) {
        holder.selectedContainer.setVisibility(View.GONE);
        holder.unselectedContainer.setVisibility(View.VISIBLE);
        holder.languageIcon.setImageResource(language.getLanguageIcon());
    }

    /**
     * Clears the flag on every model but redraws no rows; rows already on screen keep their look
     * until they are bound again.
     */
    private void deselectLanguages(){
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull final MyViewHolder holder, final int position) {

        // This editor comes from the application context, not the adapter's context.
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = App.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.apply();

        if (languages.get(position).isSelected()) {
            selectLanguage(holder, languages.get(position));
        } else {
            deselectLanguage(holder, languages.get(position));
        }
        holder.languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a row that is already selected skips the save and the restart, but still
                // reaches the listener below.
                if (!languages.get(position).isSelected()) {
                    selectLanguage(holder, languages.get(position));
                    // The flags must be cleared before this row is marked, or the loop would undo
                    // the mark. Example: with three languages and the second selected, tapping the
                    // third leaves only the third flagged true.
                    deselectLanguages();
                    languages.get(position).setSelected(true);
                    // All three keys go into one apply, so they change together.
                    editor.putString("languageCode", languages.get(position).getLanguageCode())
                            .putInt("languageIcon", languages.get(position).getLanguageIcon())
                            .putBoolean("rtl", languages.get(position).isRtl())
                            .apply();
                    if(context != null){
                        // setFlags replaces every flag the original intent carried with
                        // NO_ANIMATION alone. Finishing first and then calling
                        // overridePendingTransition(0, 0) removes the closing animation, so the
                        // relaunch shows no transition.
                        Intent intent = ((Activity)context).getIntent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition(0, 0);
                        ((Activity)context).startActivity(intent);
                    }

                }

                if (onLanguageChangedListener != null) {
                    onLanguageChangedListener.onLanguageChanged(languages);
                }

            }
        });

    }


    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(App.getContext()).inflate(R.layout.adapter_intro_language, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Called after each row tap with the full list; the flags in it reflect the current choice.
     */
    public interface OnLanguageChangedListener {
        void onLanguageChanged(List<LanguageModel> languageModels);
    }

    /**
     * Holds the row's click target, the two containers that select and deselect swap between, and
     * the icon view inside each container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ViewGroup languageRow, unselectedContainer, selectedContainer;
        ImageView languageIcon, selectedLanguageIcon;

        MyViewHolder(View view) {
            super(view);
            languageRow = view.findViewById(R.id.rlLanguage);
            unselectedContainer = view.findViewById(R.id.llLanguage);
            selectedContainer = view.findViewById(R.id.llLanguageSelected);
            languageIcon = view.findViewById(R.id.imgLanguage);
            selectedLanguageIcon = view.findViewById(R.id.imgLanguageSelected);
        }
    }
}
