/*
 * Makes HTTP calls to a REST-style backend with Apache HttpClient and parses the JSON replies with
 * org.json. Each call builds its own request from BASE_URL plus a path constant, executes it and
 * decodes the body as UTF-8. No state is shared between calls beyond those constants. Callers get
 * results back as return values or, for categories, through a list they pass in.
 */
package hu.lanneria.iskolaerettsegi.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiManager {

    /**
     * The path constants below are appended to this base to form each request URL.
     */
    private final String BASE_URL = "http://api.example";
    private final String EV = "/xprize.php";
    private final String USER = "/user";
    private final String STORY = "/story";
    private final String CATEGORY = "/category";
    
    private Context context;

    public ApiManager(final Context context) {
        this.context = context;
    }

    public void getCategories(final List<String> output) throws Exception {
        HttpClient httpclient = null;
        HttpGet httpGet = null;
        HttpResponse response = httpclient.execute(httpGet);
        // Stream, String conversion
        JSONArray result = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
        // The list is emptied only after the reply has parsed, so a failed request or malformed
        // JSON leaves the caller's previous contents intact; an empty array leaves it empty.
        output.clear();
        for (int i = 0; i < result.length(); i++) {
            output.add(result.getString(i));
        }
    }
    
    public String getYoutubeToken() throws Exception {
        HttpClient httpclient = null;
        HttpPost httppost = null;
        // Sends a single form field, type=video, and reads the token property from the JSON object
        // in the reply.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("type", "video"));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        return result.getString("token");
    }
    
    public String createUser(final String token, final String provider) throws Exception {
        HttpClient httpclient = null;
        try {
            HttpPost httppost = new HttpPost(BASE_URL + USER);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("oauth_provider", provider));
            nameValuePairs.add(new BasicNameValuePair("oauth_token", token));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            // Only 201 Created counts as success. The reply must then be a JSON object with an id
            // field, which is returned as a string.
            if (response.getStatusLine().getStatusCode() != 201) {
                throw new Exception("Create user wrong status code: " + response.getStatusLine().getStatusCode() + "!!! Accepted: 201");
            } else {
                JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
                return jsonObject.getString("id");
            }
        } catch (Exception e) {
            // Any failure, including the status check above, reaches the caller as a plain
            // Exception carrying only the original message.
            throw new Exception(e.getMessage());
        }
    }
    
    public void sendEvaluation(final String value) throws Exception {
        // instantiates httpclient to make request
        HttpParams httpParams = new BasicHttpParams();
        // The 20000 ms limit applies only to opening the connection; reading the reply is not
        // bounded here.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpClient httpclient = new DefaultHttpClient(httpParams);

        // url with the post data
        HttpPost httppost = new HttpPost(BASE_URL + EV);

        // passes the results to a string builder/entity
        StringEntity se = new StringEntity(value);

        // sets the post request as the resulting string
        httppost.setEntity(se);
        // The body is sent as the raw string given and labelled as JSON, so the caller must supply
        // already serialized JSON.
        httppost.setHeader("Content-Type", "application/json");

        // sends the post request
        HttpResponse response = httpclient.execute(httppost);

        // Stream, String conversion
        JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }
    
}
