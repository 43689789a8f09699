/*
 * Screen for editing the audio effects held by the shared media controller: a five-band equalizer,
 * bass boost, preset reverb and the music stream volume. onCreate attaches the effects to the
 * audio session passed in the intent and reapplies the values kept in the static MaxVideoSettings
 * and its model. It then binds three circular dials, five band seek bars, a curve chart, a
 * horizontal preset list and a spinner. The dials, band bars and switch change the live effect or
 * the stream volume and record the value in MaxVideoSettings, so the next opening restores it.
 * Preset choices from the list or the spinner go through onItemClick, which moves the bars and
 * redraws the curve.
 */
package com.pelnotra.audioplayers.Equalizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Equalizer.Extera.MaxVideoCircleSeekBar;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.GoogleAds;

import java.util.ArrayList;

/**
 * Receives preset taps from EquilizerAdapter through onItemClick, the same path the spinner uses.
 */
public class MaxVideoEqualizerActivity extends AppCompatActivity implements EquilizerAdapter.RecyclerViewClickInterface {

    //Audio Session Id
    public static final String ARG_AUDIO_SESSIOIN_ID = "audio_session_id";

    /**
     * Horizontal single-row list of preset names; position 0 is "Custom" and position n is
     * equalizer preset n-1.
     */
    RecyclerView recy_equalizer;
    ProgressBar pb_bass;
    ProgressBar pb_reverb;
    ProgressBar pb_volume;
    Paint paint;
    LineSet dataset;
    LineChartView chart;
    SwitchCompat equalizerSwitch;
    Spinner presetSpinner;
    LinearLayout mLinearLayout;
    TextView fragTitle;
    ImageView spinnerDropDownIcon;
    ImageView backBtn;
    FrameLayout equalizerBlocker;

    /**
     * Fixed at 5 in onCreate, matching the five seek bars in the layout and the length of
     * seekBarFinal.
     */
    short numberOfFrequencyBands;
    MaxVideoCircleSeekBar bassDial;
    MaxVideoCircleSeekBar reverbDial;
    MaxVideoCircleSeekBar volumeDial;
    /**
     * Reverb dial value: derived as reverbPreset*19/6 when the screen opens, then set to the raw
     * dial value by the reverb listener.
     */
    int y=0;
    /**
     * Static, so the colour set here is shared by every instance; it tints the curve and the
     * button built in onCreate.
     */
    static int themeColor = Color.parseColor("#B24242");
    static boolean showBackButton = true;
    Context ctx;
    /**
     * One chart value per band, stored as the band level minus the lowest allowed level, so 0 is
     * the bottom of the range.
     */
    float[] points;
    /**
     * Filled by the band loop in onCreate and read by onItemClick, which moves all five bars when
     * a preset is chosen.
     */
    SeekBar[] seekBarFinal = new SeekBar[5];
    /**
     * Last value reported by the reverb or volume dial; both listeners overwrite it.
     */
    private float gainValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the window is laid out without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctx = getApplicationContext();
        setContentView(R.layout.fragment_equalizer);
        // Stays true from here until onDestroy clears it.
        MaxVideoSettings.isEditing=true;

        pb_bass = findViewById(R.id.progressBar);
        recy_equalizer = findViewById(R.id.recy_equalizer);
        bassDial = findViewById(R.id.picker);
        pb_reverb = findViewById(R.id.progressBar1);
        reverbDial = findViewById(R.id.picker1);
        pb_volume = findViewById(R.id.progressBar2);
        volumeDial = findViewById(R.id.picker2);

        // On the first opening there is no saved model, so one is created with reverb preset 0 and
        // bass strength 52.
        if (MaxVideoSettings.maxVideoEqualizerModel == null){
            MaxVideoSettings.maxVideoEqualizerModel = new MaxVideoEqualizerModel();
            MaxVideoSettings.maxVideoEqualizerModel.setReverbPreset((short) 0);
            MaxVideoSettings.maxVideoEqualizerModel.setBassStrength((short) 52);
        }

        // Runs before everything below, since every later block reads mEqualizer, bassBoost or
        // presetReverb from the controller.
        attachEffects(getIntent().getIntExtra(ARG_AUDIO_SESSIOIN_ID, 0));

        try {
            MaxVideoMediaController.getInstance().mEqualizer.setEnabled(MaxVideoSettings.isEqualizerEnabled);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // The current properties are copied through their string form, which the
            // BassBoost.Settings(String) constructor parses, and only the strength is replaced
            // before writing them back.
            BassBoost.Settings bassBoostSettingTemp = MaxVideoMediaController.getInstance().bassBoost.getProperties();
            BassBoost.Settings bassBoostSetting = new BassBoost.Settings(bassBoostSettingTemp.toString());
            bassBoostSetting.strength = MaxVideoSettings.maxVideoEqualizerModel.getBassStrength();
            MaxVideoMediaController.getInstance().bassBoost.setProperties(bassBoostSetting);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (UnsupportedOperationException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // Restores the saved reverb preset and makes the reverb and equalizer follow the saved
            // on/off state.
            MaxVideoMediaController.getInstance().presetReverb.setPreset(MaxVideoSettings.maxVideoEqualizerModel.getReverbPreset());
            MaxVideoMediaController.getInstance().presetReverb.setEnabled(MaxVideoSettings.isEqualizerEnabled);
            MaxVideoMediaController.getInstance().mEqualizer.setEnabled(MaxVideoSettings.isEqualizerEnabled);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        // presetPos 0 means "Custom": the saved per-band levels in millibels are written back one
        // band at a time. Any other value selects a built-in preset.
        if(MaxVideoSettings.presetPos==0){
            try {
                for (short i = 0; i < MaxVideoMediaController.getInstance().mEqualizer.getNumberOfBands(); i++) {
                    // The inner try lets one failing band be skipped while the remaining bands are
                    // still set.
                    try {
                        MaxVideoMediaController.getInstance().mEqualizer.setBandLevel(i, (short) MaxVideoSettings.seekbarpos[i]);
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }catch (UnsupportedOperationException e){
                        e.printStackTrace();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (UnsupportedOperationException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }else {
            try {
                // List position 0 is "Custom", so preset indices are shifted by one
                MaxVideoMediaController.getInstance().mEqualizer.usePreset((short) (MaxVideoSettings.presetPos - 1));
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (UnsupportedOperationException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }



        backBtn = findViewById(R.id.equalizer_back_btn);
        // showBackButton is static, so it applies to every opening of this screen.
        backBtn.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(v -> MaxVideoEqualizerActivity.this.onBackPressed());

        fragTitle = findViewById(R.id.equalizer_fragment_title);

        equalizerSwitch = findViewById(R.id.equalizer_switch);
        equalizerSwitch.setChecked(MaxVideoSettings.isEqualizerEnabled);
        // Turning the switch on or off enables or disables all three effects together, records the
        // state in the controller, MaxVideoSettings and the model, and shows or hides the blocker
        // over the controls.
        equalizerSwitch.setOnCheckedChangeListener((switchButton, isEqualizerEnabled) -> {
            try {
                MaxVideoMediaController.getInstance().equalizerEnabled = isEqualizerEnabled;
                MaxVideoMediaController.getInstance().mEqualizer.setEnabled(isEqualizerEnabled);
                MaxVideoMediaController.getInstance().bassBoost.setEnabled(isEqualizerEnabled);
                MaxVideoMediaController.getInstance().presetReverb.setEnabled(isEqualizerEnabled);
                MaxVideoSettings.isEqualizerEnabled = isEqualizerEnabled;
                MaxVideoSettings.maxVideoEqualizerModel.setEqualizerEnabled(isEqualizerEnabled);
                if(isEqualizerEnabled) {

                    equalizerBlocker.setVisibility(View.GONE);
                }else{
                    equalizerBlocker.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){

            }
        });

        spinnerDropDownIcon = findViewById(R.id.spinner_dropdown_icon);
        // The lambda reads presetSpinner only when clicked, by which time the field below has been
        // assigned.
        spinnerDropDownIcon.setOnClickListener(v -> presetSpinner.performClick());

        presetSpinner = findViewById(R.id.equalizer_preset_spinner);

        equalizerBlocker = findViewById(R.id.equalizerBlocker);

        chart = findViewById(R.id.lineChart);
        paint = new Paint();
        dataset = new LineSet();

        // Loads a banner ad into the layout's banner container.
        GoogleAds.bannerAdLoadGoogle(MaxVideoEqualizerActivity.this, findViewById(R.id.lv_googlebanner));

        // isEqualizerReloaded becomes true once band levels have been read from a live equalizer.
        // Both branches place the dials from MaxVideoSettings in the same way.
        if (!MaxVideoSettings.isEqualizerReloaded) {
            try {
                if (MaxVideoMediaController.getInstance().bassBoost != null) {
                    try {
                        int roundedBass = (MaxVideoMediaController.getInstance().bassBoost.getRoundedStrength() * 19 / 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (MaxVideoMediaController.getInstance().presetReverb != null) {
                    try {
                        y = (MaxVideoMediaController.getInstance().presetReverb.getPreset() * 19 / 6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int bass = MaxVideoSettings.bassStrength;
            // Integer division maps the saved preset onto 0..19: preset 6 gives 6*19/6 = 19 and
            // preset 1 gives 19/6 = 3. y is 0 only for preset 0, which puts the dial at 1 instead.
            y = (MaxVideoSettings.reverbPreset * 19 / 6);
            // A bass strength of 0 puts the dial at 10.
            if (bass== 0) {
                bassDial.setCurProcess(10);
            } else {
                bassDial.setCurProcess(bass);
            }
            if (y == 0) {
                reverbDial.setCurProcess(1);
            } else {
                reverbDial.setCurProcess(MaxVideoSettings.reverbPreset);
            }
            // A stored volume of 0 or 1 both show the dial at 1; e.g. a volume of 8 shows it at 8.
            if (MaxVideoSettings.volumevalue == 0 || MaxVideoSettings.volumevalue == 1) {
                volumeDial.setCurProcess(1);
            } else {
                volumeDial.setCurProcess(MaxVideoSettings.volumevalue);
            }
        } else {
            int bass = MaxVideoSettings.bassStrength;
            y = (MaxVideoSettings.reverbPreset * 19 / 6);
            // Same mapping as the first-load branch: strength 0 shows the dial at 10, any other
            // strength shows as is.
            if (bass== 0) {
                bassDial.setCurProcess(10);
            } else {
                bassDial.setCurProcess(bass);
            }

            if (y == 0) {
                reverbDial.setCurProcess(1);
            } else {
                reverbDial.setCurProcess(MaxVideoSettings.reverbPreset);
            }

            if (MaxVideoSettings.volumevalue == 0 || MaxVideoSettings.volumevalue == 1) {
                volumeDial.setCurProcess(1);
            } else {
                volumeDial.setCurProcess(MaxVideoSettings.volumevalue);
            }
        }

        // Bass boost strength runs 0..1000 in the Android BassBoost API, so the dial and the bar
        // share that range.
        pb_bass.setMax(1000);
        bassDial.setMaxProcess(1000);
        bassDial.setOnSeekBarChangeListener(new MaxVideoCircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(MaxVideoCircleSeekBar seekbar, int bassController) {
                // The dial value is kept as a short in settings, applied to the live effect and
                // then saved in the model. If the effect throws, the model is not updated, but
                // MaxVideoSettings already holds the value.
                MaxVideoSettings.bassStrength = (short) (bassController);
                pb_bass.setProgress(MaxVideoSettings.bassStrength);
                System.out.println("bassController =====>>>>>  " + MaxVideoSettings.bassStrength);
                try {
                    MaxVideoMediaController.getInstance().bassBoost.setStrength(MaxVideoSettings.bassStrength);
                    MaxVideoSettings.maxVideoEqualizerModel.setBassStrength(MaxVideoSettings.bassStrength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // PresetReverb presets are numbered 0 to 6, so a dial position maps directly onto a preset
        // number.
        pb_reverb.setMax(6);
        reverbDial.setMaxProcess(6);
        reverbDial.setOnSeekBarChangeListener(new MaxVideoCircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(MaxVideoCircleSeekBar seekbar, int reverbController) {
                gainValue = reverbController;
                pb_reverb.setProgress(reverbController);
                // The preset is saved in settings and the model before the effect is touched, so a
                // failing setPreset still leaves the choice recorded.
                MaxVideoSettings.reverbPreset = (short) gainValue;
                System.out.println("reverbController =====>>>>>  " + MaxVideoSettings.reverbPreset);
                MaxVideoSettings.maxVideoEqualizerModel.setReverbPreset(MaxVideoSettings.reverbPreset);

                try {
                    MaxVideoMediaController.getInstance().presetReverb.setPreset(MaxVideoSettings.reverbPreset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                y=reverbController;
            }
        });


        pb_volume.setMax(15);
        volumeDial.setMaxProcess(15);
        // While the switch is off the dial still moves, but neither the bar, the saved volume nor
        // the stream volume changes.
        volumeDial.setOnSeekBarChangeListener((seekbar, volumeController) -> {
            gainValue = volumeController;
            if (equalizerSwitch.isChecked()) {
                pb_volume.setProgress(volumeController);
                MaxVideoSettings.volumevalue = (int) gainValue;
                System.out.println("volumeControler =====>>>>>  " + MaxVideoSettings.volumevalue);
                try {
                    // Sets the music stream volume directly to the dial value; flag 0 asks for no
                    // system volume UI.
                    MainApplication.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxVideoSettings.volumevalue, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        mLinearLayout = findViewById(R.id.equalizerContainer);

        TextView eqTextView = new TextView(this);

        eqTextView.setText(R.string.eq);

        eqTextView.setTextSize(20);
        eqTextView.setGravity(Gravity.CENTER_HORIZONTAL);



        numberOfFrequencyBands = 5;

        points = new float[numberOfFrequencyBands];

        try {
            // The band level range is in millibels: index 0 is the lowest level and index 1 the
            // highest, shared by every band.
            final short lowerEqualizerBandLevel = MaxVideoMediaController.getInstance().mEqualizer.getBandLevelRange()[0];
            final short upperEqualizerBandLevel = MaxVideoMediaController.getInstance().mEqualizer.getBandLevelRange()[1];

            for (int eqAddBnadIndex = 0; eqAddBnadIndex < numberOfFrequencyBands; eqAddBnadIndex++) {

                // Equalizer band center frequency
                TextView equalizerBandCenterFreqTextView = new TextView(this);
                equalizerBandCenterFreqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                equalizerBandCenterFreqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                equalizerBandCenterFreqTextView.setTextColor(Color.parseColor("#FFFFFF"));
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; e.g. 60000
                // becomes "60Hz".
                equalizerBandCenterFreqTextView.setText((MaxVideoMediaController.getInstance().mEqualizer.getCenterFreq((short) eqAddBnadIndex) / 1000) + "Hz");

                LinearLayout eqRow = new LinearLayout(this);
                eqRow.setOrientation(LinearLayout.VERTICAL);

                //lower band level
                TextView lowerEqualizerBandLevelTextView = new TextView(this);
                lowerEqualizerBandLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lowerEqualizerBandLevelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                // Millibels divided by 100 give whole decibels; e.g. -1500 becomes "-15dB".
                lowerEqualizerBandLevelTextView.setText((lowerEqualizerBandLevel / 100) + "dB");

                //upper band level
                TextView upperEqualizerBandLevelTextView = new TextView(this);
                upperEqualizerBandLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                upperEqualizerBandLevelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                upperEqualizerBandLevelTextView.setText((upperEqualizerBandLevel / 100) + "dB");

                LinearLayout.LayoutParams lowerEqLevelTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lowerEqLevelTextViewParams.weight = 1;

                SeekBar bar = new SeekBar(this);
                TextView eqDisplayTextView = new TextView(this);
                // Bands 0 to 4 are bound to the layout's seekBar1..5 and textView1..5.
                switch (eqAddBnadIndex) {
                    case 0:
                        bar = findViewById(R.id.seekBar1);
                        eqDisplayTextView = findViewById(R.id.textView1);
                        break;
                    case 1:
                        bar = findViewById(R.id.seekBar2);
                        eqDisplayTextView = findViewById(R.id.textView2);
                        break;
                    case 2:
                        bar = findViewById(R.id.seekBar3);
                        eqDisplayTextView = findViewById(R.id.textView3);
                        break;
                    case 3:
                        bar = findViewById(R.id.seekBar4);
                        eqDisplayTextView = findViewById(R.id.textView4);
                        break;
                    case 4:
                        bar = findViewById(R.id.seekBar5);
                        eqDisplayTextView = findViewById(R.id.textView5);
                        break;
                    default:
                        break;
                }
                seekBarFinal[eqAddBnadIndex] = bar;
                final SeekBar seekBar = bar;

                // The id becomes the band index, which the change listener uses to index points
                // and seekbarpos.
                seekBar.setId(eqAddBnadIndex);
                // Bars run from 0 to upper minus lower. With a range of -1500..1500 the max is
                // 3000, and a band at 0 mB sits at progress 1500.
                seekBar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);

                eqDisplayTextView.setText(equalizerBandCenterFreqTextView.getText());
                eqDisplayTextView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    eqDisplayTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                final int equalizerBandIndex = eqAddBnadIndex;

                // On later openings bars and points come from the saved levels. On the first, they
                // are read from the live equalizer and copied into seekbarpos, and the flag is set
                // so later openings use the copy.
                if (MaxVideoSettings.isEqualizerReloaded) {
                    try {
                        points[equalizerBandIndex] = MaxVideoSettings.seekbarpos[equalizerBandIndex] - lowerEqualizerBandLevel;

                        dataset.addPoint(equalizerBandCenterFreqTextView.getText().toString(), points[equalizerBandIndex]);
                        // Progress is set before the listener is attached below, so these initial
                        // values are not written back to the equalizer.
                        seekBar.setProgress(MaxVideoSettings.seekbarpos[equalizerBandIndex] - lowerEqualizerBandLevel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        points[equalizerBandIndex] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel((short) equalizerBandIndex) - lowerEqualizerBandLevel;

                        dataset.addPoint(equalizerBandCenterFreqTextView.getText().toString(), points[equalizerBandIndex]);
                        seekBar.setProgress(MaxVideoMediaController.getInstance().mEqualizer.getBandLevel((short) equalizerBandIndex) - lowerEqualizerBandLevel);
                        MaxVideoSettings.seekbarpos[equalizerBandIndex] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel((short) equalizerBandIndex);
                        MaxVideoSettings.isEqualizerReloaded = true;
                    }catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }catch (UnsupportedOperationException e){
                        e.printStackTrace();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // onProgressChanged also fires for programmatic setProgress, e.g. from
                // onItemClick, where it re-applies the same preset level the bar was set from.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Dragging any band turns the selection into "Custom": the list scrolls
                        // back to its first entry and presetPos becomes 0.
                        recy_equalizer.scrollToPosition(0);
                        MaxVideoSettings.presetPos=0;
                        MaxVideoSettings.maxVideoEqualizerModel.setPresetPos(MaxVideoSettings.presetPos);
                    }

                    @Override
                    public void onProgressChanged(SeekBar changedSeekBar, int progress, boolean fromUser) {
                        try {
                            // Progress is an offset from the lowest level: progress 1500 on a
                            // -1500 mB floor sets 0 mB.
                            MaxVideoMediaController.getInstance().mEqualizer.setBandLevel((short) equalizerBandIndex, (short) (lowerEqualizerBandLevel + progress));
                            // The point is read back from the equalizer after setting it, so the
                            // curve shows the level the effect reports.
                            points[changedSeekBar.getId()] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel((short) equalizerBandIndex) - lowerEqualizerBandLevel;
                            MaxVideoSettings.seekbarpos[changedSeekBar.getId()] = lowerEqualizerBandLevel + progress;
                            // The same level is written into the model's array so it stays in step
                            // with MaxVideoSettings.
                            MaxVideoSettings.maxVideoEqualizerModel.getSeekbarpos()[changedSeekBar.getId()] = lowerEqualizerBandLevel + progress;
                            dataset.updateValues(points);

                            chart.notifyDataUpdate();
                        }catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }catch (UnsupportedOperationException e){
                            e.printStackTrace();
                        }catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (UnsupportedOperationException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Called after the bars are stored in seekBarFinal, since a spinner or list selection
        // reaches onItemClick, which moves them.
        equalizeSound();

        paint.setColor(Color.parseColor("#555555"));

        // Grid line width scales with the shared MaxVideoSettings.ratio.
        paint.setStrokeWidth((float) (MaxVideoSettings.ratio * 1.1));

        dataset.setColor(themeColor);

        dataset.setSmooth(true);

        dataset.setThickness(5);

        chart.setXAxis(false);
        chart.setYAxis(false);

        chart.setYLabels(AxisController.LabelPosition.NONE);
        chart.setXLabels(AxisController.LabelPosition.NONE);

        chart.setGrid(ChartView.GridType.NONE, 7, 10, paint);

        // Points range from 0 to upper minus lower. With a 3000 mB span they sit inside these
        // borders with 300 of margin on each side.
        chart.setAxisBorderValues(-300, 3300);

        chart.addData(dataset);
        chart.show();

        Button eqPluseMinusButton = new Button(this);
        eqPluseMinusButton.setBackgroundColor(themeColor);
        eqPluseMinusButton.setTextColor(Color.WHITE);

        // Sets the initial blocker state from the switch; the switch listener only handles later
        // changes.
        if(equalizerSwitch.isChecked()){
            equalizerBlocker.setVisibility(View.GONE);
        }else{
            equalizerBlocker.setVisibility(View.VISIBLE);
        }

        // Swallow touches so the controls underneath stay inactive while disabled
        equalizerBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Builds the preset name list ("Custom" followed by the equalizer's presets) and shares it
     * between the horizontal list and the spinner. Both then point at the saved presetPos.
     */
    public void equalizeSound(){

        ArrayList<String> eqList = new ArrayList<>();
        // The adapter keeps a reference to eqList, so the names added below also appear in the
        // spinner.
        ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<>(ctx, R.layout.max_hd_spinner_item, eqList);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eqList.add("Custom");

        try{
            // If reading the preset count fails, the list holds only "Custom".
            for (short i=0; i<MaxVideoMediaController.getInstance().mEqualizer.getNumberOfPresets(); i++) {
                try {
                    eqList.add(MaxVideoMediaController.getInstance().mEqualizer.getPresetName(i));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (UnsupportedOperationException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        recy_equalizer.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
        EquilizerAdapter equAdapter = new EquilizerAdapter(eqList, MaxVideoEqualizerActivity.this);
        recy_equalizer.setAdapter(equAdapter);
        // The list is scrolled to the saved preset only once levels have been loaded and a
        // built-in preset is active.
        if(MaxVideoSettings.isEqualizerReloaded && MaxVideoSettings.presetPos!=0) {
            recy_equalizer.scrollToPosition(MaxVideoSettings.presetPos);
        }
        // The spinner offers the same list as the chips, so a choice there is handled the same way.
        presetSpinner.setAdapter(equalizerPresetSpinnerAdapter);
        presetSpinner.setSelection(MaxVideoSettings.presetPos);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onItemClick(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The effects must sit on the session the caller hands in. They are kept when they are the
     * controller's own, built with its player on that session; otherwise the controller builds them
     * on it, and onCreate then applies the settings to them.
     */
    private void attachEffects(int audioSessionId) {
        MediaPlayer player = MaxVideoMediaController.getInstance().getAudioPlayer();
        // The controller rebuilds the effects when it has no player or when its player is on
        // another session.
        if (player == null || player.getAudioSessionId() != audioSessionId) {
            MaxVideoMediaController.getInstance().attachEffects(audioSessionId);
        }
    }

    @Override
    public void onItemClick(int position) {
        if(position!=0) {
            try {
                MaxVideoMediaController.getInstance().mEqualizer.usePreset((short) (position - 1));
                MaxVideoSettings.presetPos = position;
                final short lowerEqualizerBandLevel = MaxVideoMediaController.getInstance().mEqualizer.getBandLevelRange()[0];
                // Moves each bar to the preset's level, offset from the lowest level, and stores
                // the raw millibel level in settings and the model. The curve is redrawn once
                // after all five bands.
                for (short i = 0; i < 5; i++) {
                    seekBarFinal[i].setProgress(MaxVideoMediaController.getInstance().mEqualizer.getBandLevel(i) - lowerEqualizerBandLevel);
                    points[i] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel(i) - lowerEqualizerBandLevel;
                    MaxVideoSettings.seekbarpos[i] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel(i);
                    MaxVideoSettings.maxVideoEqualizerModel.getSeekbarpos()[i] = MaxVideoMediaController.getInstance().mEqualizer.getBandLevel(i);

                }
                dataset.updateValues(points);

                chart.notifyDataUpdate();
            }catch (Exception e){
                Toast.makeText(ctx, "Error while updating Equalizer", Toast.LENGTH_SHORT).show();
            }
        }
        MaxVideoSettings.maxVideoEqualizerModel.setPresetPos(position);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the isEditing flag set in onCreate.
        MaxVideoSettings.isEditing=false;

    }
}
