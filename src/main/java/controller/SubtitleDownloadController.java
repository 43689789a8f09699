/*
 * Builds XML-RPC calls from a method name and values, sends them through a Retrofit service, and
 * receives the answers through the callback interfaces it implements. load picks the step:
 * languages, log-in followed by search, or a search with the saved token. onTokenReceived stores
 * the token and goes straight on to search. Results are sorted and passed to the presenter. A
 * downloaded subtitle is unzipped into an .srt beside the video, and the two public fields record
 * that.
 */
package controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks.DownloadSubtitleCallback;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks.LoginCallback;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks.SearchSubtitleCallback;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks.SubtitleLanguagesCallback;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Array;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Data;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.LoginProfile;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodCall;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Param;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Params;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Struct;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Value;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.DownloadedSubtitle;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.Subtitle;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Network.OpenSubtitleService;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import base.BaseCallback;
import movie.MovieInfo;
import presenter.SubtitleDownloadPresenter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Talks XML-RPC to the subtitle server: languages, log-in, search and download. The server
 * address is the setting "serverUrl" in the "subtitle" preferences, SERVER_URL when unset.
 */
public class SubtitleDownloadController implements LoginCallback.OnLogin,
        SubtitleLanguagesCallback.OnLanguagesExtract, SearchSubtitleCallback.OnSearchSubtitle,
        DownloadSubtitleCallback.OnDownload {

    public static final String SERVER_URL = "https://api.opensubtitles.org/";

    /**
     * Set once a subtitle file has been written; newSubtitleFileName then holds its absolute path
     * for the caller to pick up.
     */
    public boolean areNewSubtitlesDownloaded;
    public String newSubtitleFileName;
    /**
     * Sent as sublanguageid in each search; "all" is also the entry placed first in the language
     * list.
     */
    public String languageCode = "all";

    private final Context context;
    private final SubtitleDownloadPresenter presenter;
    private final MovieInfo movieInfo;
    private final String movieFileName;
    private final OpenSubtitleService service;
    /**
     * Set only by onTokenReceived and sent with every search and download; null until the first
     * log-in succeeds.
     */
    private String token;

    public SubtitleDownloadController(View rootLayout, SubtitleDownloadPresenter presenter, MovieInfo movieInfo, String movieFileName) {
        this.context = rootLayout.getContext();
        this.presenter = presenter;
        this.movieInfo = movieInfo;
        this.movieFileName = movieFileName;
        // The address is read once, when the controller is built, so a later change to the setting
        // affects only new controllers.
        String url = context.getSharedPreferences("subtitle", Context.MODE_PRIVATE).getString("serverUrl", SERVER_URL);
        // callbacks touch the views, so they run on the main thread
        service = new Retrofit.Builder().baseUrl(url).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(SimpleXmlConverterFactory.create(new Persister(new AnnotationStrategy())))
                .build().create(OpenSubtitleService.class);
    }

    /**
     * 0 lists the languages, 1 logs in and then searches, 2 searches again.
     */
    public void load(int what) {
        // Languages need no token and show no loading indicator.
        if (what == 0) {
            send("GetSubLanguages", new SubtitleLanguagesCallback(this), new Value("en"));
            return;
        }
        presenter.showLoading();
        // A missing token forces a log-in even when a repeat search (2) is asked for.
        if (what == 1 || token == null) {
            LoginProfile profile = new LoginProfile("en");
            // The profile's name, password, UI language and client name go as four params, in this
            // order.
            send("LogIn", new LoginCallback(this), new Value(profile.getName()), new Value(profile.getPassword()),
                    new Value(profile.getUiLanguage()), new Value(profile.getClientName()));
        } else {
            search();
        }
    }

    public void download(Subtitle subtitle) {
        presenter.showLoading();
        // The token comes first, then the file id inside a one-element array, the form that list
        // builds.
        send("DownloadSubtitles", new DownloadSubtitleCallback(this), new Value(token), list(new Value(subtitle.subtitleFileId)));
    }

    private void search() {
        // The query is the file name without its last extension, e.g. "clip.part1.mkv" gives
        // "clip.part1". With no dot, or a dot only at index 0, the whole name is used.
        String query = movieFileName.lastIndexOf('.') > 0 ? movieFileName.substring(0, movieFileName.lastIndexOf('.')) : movieFileName;
        Struct criteria = new Struct(Arrays.asList(new Member("sublanguageid", new Value(languageCode)),
                new Member("query", new Value(query))));
        send("SearchSubtitles", new SearchSubtitleCallback(this), new Value(token), list(new Value(criteria)));
    }

    private static Value list(Value value) {
        // Wraps one value as an XML-RPC array: value, array, data, then the single value.
        return new Value(new Array(new Data(Collections.singletonList(value))));
    }

    /**
     * Each value becomes one positional param, in the order given. enqueue runs the call in the
     * background, and the callback gets its result on the main thread through the executor set in
     * the constructor.
     */
    private void send(String method, BaseCallback callback, Value... values) {
        List<Param> params = new ArrayList<>();
        for (Value value : values) {
            params.add(new Param(value));
        }
        service.sendRequest(new MethodCall(method, new Params(params))).enqueue(callback);
    }

    @Override
    public void onTokenReceived(String token) {
        this.token = token;
        search();
    }

    @Override
    public void onLanguagesExtracted(List<SubtitleLanguage> languages) {
        // Sorted by SubtitleLanguage's own ordering before "all" is inserted at the head, so "all"
        // stays first.
        Collections.sort(languages);
        languages.add(0, new SubtitleLanguage("all", context));
        presenter.showLanguages(languages);
    }

    @Override
    public void onSubtitlesFound(List<Subtitle> subtitles) {
        // Sorted by Subtitle's own ordering before display.
        Collections.sort(subtitles);
        presenter.showSubtitles(subtitles);
    }

    /**
     * The data is the gzipped subtitle in base64; it is written beside the video, under its name.
     */
    @Override
    public void onSubtitleDownloaded(DownloadedSubtitle file) {
        if (file == null) {
            onError();
            return;
        }
        String video = movieInfo.path;
        // Swaps the video's extension for .srt, e.g. /videos/clip.mp4 gives /videos/clip.srt; an
        // existing file of that name is overwritten.
        File target = new File(video.substring(0, video.lastIndexOf('.')) + ".srt");
        // The base64 text is decoded to bytes, then gunzipped as it is read; both streams close
        // when the block ends.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(file.data, Base64.DEFAULT)));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed decode or write goes down the same error path as a failed call, and the
            // public fields are left unchanged.
            onError();
            return;
        }
        areNewSubtitlesDownloaded = true;
        newSubtitleFileName = target.getAbsolutePath();
        presenter.showDownloaded(target.getName());
    }

    @Override
    public void onError() {
        presenter.showError();
    }
}
