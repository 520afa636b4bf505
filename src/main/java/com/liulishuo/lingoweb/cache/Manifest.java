/*
 * Holds a version string and a list of cached resources, each with a URL, an optional md5 and an
 * optional regex. Lookups try an exact URL match first and fall back to a full regex match, so one
 * entry can cover many request URLs. toJson and fromJson round-trip the same structure, with md5
 * and regex left out when null. Resource.getName gives the file-name stem that the cache
 * directories use for each resource's files.
 */
package com.liulishuo.lingoweb.cache;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 元信息表
 */
public class Manifest implements Serializable {

    private String version;
    private List<Resource> resources;

    public Manifest(String version, List<Resource> resources) {
        this.version = version;
        this.resources = resources;
    }

    public String getVersion() {
        return version;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public Resource getResource(String key) {
        for (Resource resource : resources) {
            if (key.equals(resource.url)) {
                return resource;
            }
        }
        for (Resource resource : resources) {
            if (resource.regex != null) {
                try {
                    // The pattern is compiled again on every call for every resource with a regex.
                    if (Pattern.compile(resource.regex).matcher(key).matches()) {
                        return resource;
                    }
                } catch (Exception e) {
                    LingoWebLogger.e("find by regex error", e);
                }
            }
        }
        return null;
    }

    public boolean contains(String key) {
        return getResource(key) != null;
    }

    /**
     * Puts md5 and regex only when non-null, so fromJson's has() checks read them back as null. If
     * a JSONException occurs it is logged and whatever was built so far is returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            JSONArray array = new JSONArray();
            for (int i = 0; i < resources.size(); i++) {
                Resource resource = resources.get(i);
                JSONObject item = new JSONObject();
                item.put("url", resource.getUrl());
                if (resource.getMd5() != null) {
                    item.put("md5", resource.getMd5());
                }
                if (resource.getRegex() != null) {
                    item.put("regex", resource.getRegex());
                }
                array.put(i, item);
            }
            json.put("resources", array);
        } catch (JSONException e) {
            LingoWebLogger.e("Manifest convert to Json error", e);
        }
        return json.toString();
    }

    /**
     * Returns null, after logging, when the text is not JSON or lacks version, resources or any
     * entry's url. Missing md5 or regex keys become null.
     */
    public static Manifest fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String version = object.getString("version");
            List<Manifest.Resource> resources = new ArrayList<>();
            JSONArray array = object.getJSONArray("resources");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String md5 = obj.has("md5") ? obj.getString("md5") : null;
                String regex = obj.has("regex") ? obj.getString("regex") : null;
                resources.add(new Resource(obj.getString("url"), md5, regex));
            }

            return new Manifest(version, resources);
        } catch (JSONException e) {
            LingoWebLogger.e("Json convert to Manifest error", e);
        }
        return null;
    }

    public static class Resource implements Serializable {
        private String url;
        private String md5;
        private String regex;

        public Resource(String url, String md5, String regex) {
            this.url = url;
            this.md5 = md5;
            this.regex = regex;
        }

        public Resource(String url, String md5) {
            this(url, md5, null);
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getRegex() {
            return regex;
        }

        /**
         * Uses url+regex when both are set, otherwise whichever one is non-null, and passes that
         * to Util.md5. The result is the stem of the "<name>.0" header and "<name>.1" body files
         * inside a version directory.
         */
        public String getName() {
            return Util.md5(url != null && regex != null ? url + regex :
                    url != null ? url :
                            regex);
        }
    }
}
