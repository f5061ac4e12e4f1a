/*
 * Queues a get_vod_info request for one stream id and reports to a VodInterface: atStart, then
 * vodInfo with the parsed VodInfoCallback, or onFinish and onFailed. Each call derives its own
 * Retrofit from the shared one so that VodInfoPojo values are decoded by VodDeserializer.
 */
package net.zalravo.app.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.zalravo.app.R;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.miscelleneious.common.VodDeserializer;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.pojo.VodInfoPojo;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.view.interfaces.VodInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the panel for one movie's info (get_vod_info) and hands it to vodInterface.vodInfo.
 */
public class VodPresenter {

    private final VodInterface vodInterface;
    private final Context context;

    public VodPresenter(VodInterface vodInterface, Context context) {
        this.vodInterface = vodInterface;
        this.context = context;
    }

    public void vodInfo(String username, String password, int streamId) {
        Retrofit retrofitObject = Utils.retrofitObjectIPTV();
        if (retrofitObject != null) {
            vodInterface.atStart();
            // This Gson comes first, so the info is read through VodDeserializer.
            Gson gson = new GsonBuilder().registerTypeAdapter(VodInfoPojo.class, new VodDeserializer()).create();
            // newBuilder copies the shared instance's setup into a new builder, so the converter
            // added below affects only the Retrofit built here and every other request keeps its
            // converters.
            Retrofit.Builder builder = retrofitObject.newBuilder();
            // Retrofit uses the first factory able to convert the type, and a Gson factory accepts
            // any type, so the converters already in the list are not reached for this call.
            builder.converterFactories().add(0, GsonConverterFactory.create(gson));
            // The Gson, builder and service proxy are created anew on every vodInfo call.
            Call<VodInfoCallback> call = builder.build().create(RetrofitPost.class).vodInfo("application/x-www-form-urlencoded", username, password, "get_vod_info", streamId);
            call.enqueue(new Callback<VodInfoCallback>() {
                @Override
                public void onResponse(Call<VodInfoCallback> call, Response<VodInfoCallback> response) {
                    if (response.body() == null) {
                        vodInterface.onFinish();
                        vodInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                        return;
                    }
                    vodInterface.vodInfo(response.body());
                }

                @Override
                public void onFailure(Call<VodInfoCallback> call, Throwable t) {
                    vodInterface.onFinish();
                    vodInterface.onFailed(t.getMessage());
                }
            });
        }
    }
}
