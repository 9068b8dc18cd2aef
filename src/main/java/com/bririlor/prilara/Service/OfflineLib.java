/*
 * Keeps a process-wide user record and the top-bar counters (neurons, lives, next-life countdown)
 * in step with the server, and uploads offline game events. A single instance, created on first
 * request, holds the Context, the three TextViews and the RetrofitProvider; setTopIndicators must
 * run before updateUser or pushQueueEvents, since both call retrofitProvider. The user is mirrored
 * in SharedPreferences, and updateTopIndicatorsNow reads the saved copy rather than the in-memory
 * userVO. timeToEndTimer is the shared next-life deadline: setters and server refreshes reset it,
 * and each countdown runs to it, then refreshes and redraws. Pending events live in a private JSON
 * file that pushQueueEvents reads and rewrites.
 */
package com.bririlor.prilara.Service;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.offlineLib.GameEventQueue;
import com.bririlor.prilara.api.vo.offlineLib.GameEventQueueEntry;
import com.bririlor.prilara.api.vo.profile.LivesStatusVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OfflineLib {
    /**
     * Single shared instance; the Context given on the first request is kept, and later Contexts
     * are ignored.
     */
    private static OfflineLib offlineLibInstance;

    private Context context;
    private TextView tvNeurons;
    private TextView tvTimer;
    private TextView tvLives;
    private RetrofitProvider retrofitProvider;
    /**
     * Wall-clock time the next life is due; null until a setter, a refresh or the first redraw
     * sets it.
     */
    private Date timeToEndTimer;
    /**
     * At most one countdown runs: each redraw cancels the previous one before starting or skipping
     * a new one.
     */
    private CountDownTimer countDownLives;
    private UserVO userVO;

    private OfflineLib(Context context) {
        this.context = context;
        // Starts from the saved user, so setUser(long) and setUser(float, int) change that copy
        // before any server refresh.
        this.userVO = SharedPreferencesUtil.loadUser(context);
    }

    /**
     * Returns the shared instance without setting the indicators or RetrofitProvider, which stay
     * null until setTopIndicators runs.
     */
    public static OfflineLib getOfflineLib(Context context) {
        if (offlineLibInstance == null) {
            offlineLibInstance = new OfflineLib(context);
        }
        return offlineLibInstance;
    }

    /**
     * Unlike the one-argument form, this replaces the indicators and provider on every call, so
     * the screen that called it last owns the counters.
     */
    public static OfflineLib getOfflineLib(Context context, TextView tvNeurons, TextView tvTimer, TextView tvLives, RetrofitProvider retrofitProvider) {
        if (offlineLibInstance == null) {
            offlineLibInstance = new OfflineLib(context);
        }
        offlineLibInstance.setTopIndicators(tvNeurons, tvTimer, tvLives, retrofitProvider);
        return offlineLibInstance;
    }

    public void setTopIndicators(TextView tvNeurons, TextView tvTimer, TextView tvLives, RetrofitProvider retrofitProvider) {
        this.tvNeurons = tvNeurons;
        this.tvTimer = tvTimer;
        this.tvLives = tvLives;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Redraws at once from saved data, then again once the server's user is fetched and saved; on
     * a failed request or a non-200 status only the first redraw happens.
     */
    public void updateTopIndicators() {
        updateTopIndicatorsNow();
        updateUser(new Runnable() {
            @Override
            public void run() {
                updateTopIndicatorsNow();
            }
        });
    }

    public void updateTopIndicators(UserVO userVO) {
        setUser(userVO);
        SharedPreferencesUtil.saveUser(userVO, this.context);
        // Resetting the deadline before the redraw makes the countdown restart from the full
        // interval.
        timeToEndTimer = Calendar.getInstance().getTime();
        // Adds intervalNextLife seconds to now: at 10:00:00 an interval of 300 gives 10:05:00.
        timeToEndTimer.setTime(timeToEndTimer.getTime() + (long) userVO.livesStatus.intervalNextLife * 1000L);
        updateTopIndicatorsNow();
    }

    public void updateTopIndicatorsNow() {
        try {
            UserVO user = SharedPreferencesUtil.loadUser(context);
            // With any of the three views unset, nothing is drawn and no countdown starts.
            if (tvNeurons != null && tvTimer != null && tvLives != null) {
                final long neurons = user.neurons;
                LivesStatusVO livesStatus = user.livesStatus;
                // A missing lives status is replaced by the defaults that init sets.
                if (livesStatus == null) {
                    livesStatus = new LivesStatusVO();
                    livesStatus.init();
                }

                // Animations start from what the views show. Separators are stripped, so "1.234"
                // or "1,234" parses as 1234; text that still isn't a number throws, the catch
                // sends it to Sentry, and the redraw is skipped.
                long currentNeuronValue = Long.valueOf((tvNeurons.getText().toString()).replace(".", "").replace(",", ""));
                int currentLivesValue = Integer.valueOf((tvLives.getText().toString()));
                final LivesStatusVO finalLivesStatusVO = livesStatus;

                // Views and animators are only touched on the main thread, so this method can be
                // called from any thread. Exceptions inside the posted runnable are outside the
                // surrounding catch.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Counts neurons from the shown value to the saved one over 500 ms,
                        // reformatting the rounded value on each frame.
                        ValueAnimator animator = ValueAnimator.ofFloat(currentNeuronValue, neurons);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                long animatedValue = Math.round((float) animation.getAnimatedValue());
                                tvNeurons.setText(CommonUtil.numberFormatter(String.valueOf(animatedValue)));
                            }
                        });
                        animator.setDuration(500);
                        animator.start();

                        // Lives animate the same way, as whole numbers from the shown count to the
                        // saved one.
                        ValueAnimator animator2 = ValueAnimator.ofInt(currentLivesValue, finalLivesStatusVO.livesCurrentlyRemaining);
                        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int animatedValue = (int)(animation.getAnimatedValue());
                                tvLives.setText(String.valueOf(animatedValue));
                            }
                        });
                        animator2.setDuration(500);
                        animator2.start();

                        Date currentTime = Calendar.getInstance().getTime();
                        // Only when nothing else has set a deadline does the first redraw derive
                        // one from the saved interval.
                        if (timeToEndTimer == null) {
                            timeToEndTimer = Calendar.getInstance().getTime();
                            timeToEndTimer.setTime(timeToEndTimer.getTime() + (long) finalLivesStatusVO.intervalNextLife * 1000L);
                        }

                        // A countdown runs only while a life is pending and the deadline is still
                        // ahead; otherwise the timer shows the challenge_max text.
                        if (finalLivesStatusVO.intervalNextLife > 0 && currentTime.getTime() < timeToEndTimer.getTime()) {
                            if (countDownLives != null) countDownLives.cancel();
                            // Duration is the time left to the deadline, ticking each second; with
                            // 125000 ms left, the first tick shows "02 : 05".
                            countDownLives = new CountDownTimer(timeToEndTimer.getTime() - currentTime.getTime(), 1000) {
                                @Override
                                public void onTick(long millis) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Minutes are not wrapped into hours, so a 90-minute
                                            // wait shows "90 : 00".
                                            tvTimer.setText(String.format("%02d : %02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(millis),
                                                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                                        }
                                    });
                                }
                                @Override
                                public void onFinish() {
                                    // At the deadline the user is fetched again and the counters
                                    // redrawn, which starts the next countdown if another life is
                                    // pending.
                                    updateUser(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateTopIndicatorsNow();
                                        }
                                    });
                                }
                            };
                            countDownLives.start();
                        } else {
                            if (countDownLives != null) countDownLives.cancel();
                            tvTimer.setText(context.getString(R.string.challenge_max));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    public void updateUser() {
        updateUser(null);
    }

    /**
     * Changes only the neuron count of the in-memory user and saves it; the counters update on the
     * next redraw.
     */
    public void setUser(long neurons) {
        this.userVO.neurons = neurons;
        SharedPreferencesUtil.saveUser(this.userVO, context);
    }

    /**
     * Like updateTopIndicators, this restarts the deadline from now plus the interval.
     */
    public void setUser(float intervalNextLife, int livesRemaining) {
        // Requires the in-memory user to have a livesStatus.
        this.userVO.livesStatus.intervalNextLife = intervalNextLife;
        this.userVO.livesStatus.livesCurrentlyRemaining = livesRemaining;
        timeToEndTimer = Calendar.getInstance().getTime();
        timeToEndTimer.setTime(timeToEndTimer.getTime() + (long) userVO.livesStatus.intervalNextLife * 1000L);
        SharedPreferencesUtil.saveUser(this.userVO, context);
    }

    /**
     * Replaces the in-memory user and saves it, without changing the deadline.
     */
    public void setUser(UserVO userVO) {
        this.userVO = userVO;
        SharedPreferencesUtil.saveUser(this.userVO, context);
    }

    /**
     * Fetches the current user. On HTTP 200 it replaces the in-memory user, resets the deadline
     * and runs callBack; any other status or a network failure leaves state as it was and skips
     * callBack.
     */
    public void updateUser(Runnable callBack) {
        retrofitProvider.getUserAPI().me().enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                try {
                    if (response.code() == 200) {
                        userVO = response.body().response;
                        // A user without an id is held in memory but not saved, so the next redraw
                        // still uses the previously saved user.
                        if (userVO.id != null) SharedPreferencesUtil.saveUser(userVO, context);
                        timeToEndTimer = Calendar.getInstance().getTime();
                        // With no interval left the deadline stays at now, and a redraw using this
                        // user shows challenge_max instead of a countdown.
                        if (userVO.livesStatus.intervalNextLife > 0) timeToEndTimer.setTime(timeToEndTimer.getTime() + (long) userVO.livesStatus.intervalNextLife * 1000L);
                        // Exceptions thrown by callBack are caught below and sent to Sentry.
                        if (callBack != null) callBack.run();
                    }
                } catch (Exception e) {
                    Sentry.capture(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("LoadingActivity", "fail", t);
            }
        });
    }

    public UserVO getUser() {
        return this.userVO;
    }

    public void pushQueueEvents(Runnable callBack) {
        // A missing or unreadable file gives null and an empty file gives empty text; either ends
        // the push without running callBack.
        String fileData = fileReadSync("gameEventQueue.json");
        if (fileData == null || "".equals(fileData)) return ;
        // The same Gson reads and rewrites the file, so both use this date format; NaN or infinite
        // numbers in event contents can be written back without Gson rejecting them.
        final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
        final GameEventQueue queue = gson.fromJson(fileData, GameEventQueue.class);
        // An empty queue also returns without sending or running callBack.
        if (queue.entries.size() > 0) {
            List<Object> events = new ArrayList<>();
            for (GameEventQueueEntry entry : queue.entries) {
                // Only each entry's contents are sent; any other fields of an entry stay local.
                events.add(entry.contents);
            }
            Map<String, Object> dataPayload = new HashMap<>();
            dataPayload.put("events", events);
            // All pending events go in one POST body of the form {"events": [...]}. Only on
            // success is the file cleared; on an error response or failure it is left as it was,
            // so the events are sent again on the next push.
            retrofitProvider.getGenericAPI().post("user/events", dataPayload).enqueue(new Callback<SystemResponse<Object>>() {
                @Override
                public void onResponse(Response<SystemResponse<Object>> response, Retrofit retrofit) {
                    if (response.isSuccess() && context != null) {
                        try {
                            // Other fields of the queue object are kept; only its entries are
                            // emptied before it is written back.
                            queue.entries = new ArrayList<>();
                            String json = gson.toJson(queue);
                            fileWriteSync("gameEventQueue.json", json);
                            // Counters are redrawn and then refreshed from the server once the
                            // events are accepted.
                            updateTopIndicators();
                            if (callBack != null) callBack.run();
                        }
                        catch (Exception e) {
                            Sentry.capture(e);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    /**
     * Overwrites the file in MODE_PRIVATE rather than appending. Returns "ok", or "disk-full" for
     * any exception, not just a full disk.
     */
    public String fileWriteSync(String fileName, String data) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
            return "ok";
        }
        catch (Exception e) {
            e.printStackTrace();
            return "disk-full";
        }
    }

    /**
     * Lines are joined without their line breaks, which JSON parsing does not need; a missing file
     * returns null, not empty text.
     */
    public String fileReadSync(String fileName) {
        try {
            InputStream inputStream = context.openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                return stringBuilder.toString();
            }
            return "";
        }
        catch (FileNotFoundException e) {
            Log.e("OfflineLibNative", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("OfflineLibNative", "Can not read file: " + e.toString());
        }
        return null;
    }

}
