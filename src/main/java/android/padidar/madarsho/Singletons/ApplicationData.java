/*
 * Lazily holds app-wide constants and fixed content parsed from a bundled JSON asset, and answers
 * lookups over that content. getConstants fills a Constant with fixed cycle and pregnancy values
 * on its first call. getFixedApplicationData(Context) reads the asset through AssetManager, parses
 * it with Gson and caches it, after which the no-argument getter and getSymptoms see the same
 * object. getSymptoms never loads the data itself, so it only finds anything after a
 * Context-taking lookup or setFixedApplicationData has run. All state sits in one process-wide
 * instance created without locking.
 */
package android.padidar.madarsho.Singletons;

import android.content.Context;
import android.content.res.AssetManager;
import android.padidar.madarsho.Dtos.Constant;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.SubDtos.BmiRange;
import android.padidar.madarsho.Dtos.SubDtos.Content;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ApplicationData {
    private static ApplicationData INSTANCE;
    private Constant constants;
    private FixedApplicationData fixedApplicationData;

    private ApplicationData() {

    }

    public static ApplicationData getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApplicationData();
        }

        return INSTANCE;
    }

    /**
     * Defaults are applied only while constants is null; once setConstants has stored an object,
     * that object is returned unchanged.
     */
    public Constant getConstants(Context context) {
        if (constants == null) {
            constants = new Constant(context);
            constants.applicationLastVersion = "0.9.5";
            constants.applicationMinVersion = "0.9.4";
            constants.minCycle = 21;
            constants.maxCycle = 35;
            constants.totalPregnancyDays = 280;
            constants.ovulationDayDistanceFromNextPeriod = -14;
        }

        return constants;
    }

    public void setConstants(Constant c) {
        constants = c;
    }

    /**
     * A null argument is ignored, so an already cached copy survives.
     */
    public void setFixedApplicationData(FixedApplicationData fad) {
        if (fad != null)
            fixedApplicationData = fad;
    }

    /**
     * Despite the name, the asset text is parsed as JSON into FixedApplicationData; a failure to
     * open the asset is swallowed and the null stream is passed on.
     */
    private static FixedApplicationData GetFixedApplicationDataFromXml(Context context, String xmlSource) {

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(xmlSource);
        } catch (IOException ignored) {
        }

        String jsonString = readTextFile(inputStream);

        return new Gson().fromJson(jsonString, FixedApplicationData.class);
    }

    /**
     * Copies the stream in 1 KB chunks and decodes the bytes with the platform default charset; an
     * IOException partway returns whatever was read so far.
     */
    private static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {

            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException ignored) {

        }
        return outputStream.toString();
    }

    public FixedApplicationData getFixedApplicationData() {
        return fixedApplicationData;
    }

    /**
     * The asset is read only on the first call; later calls return the cached object.
     */
    public FixedApplicationData getFixedApplicationData(Context context) {
        if (fixedApplicationData == null) {
            fixedApplicationData = GetFixedApplicationDataFromXml(context, "fixed_application_data.json");
        }

        return fixedApplicationData;
    }


    /**
     * Linear scan by id; null when no symptom matches.
     */
    public Content getSymptom(Context context, long symptomId) {
        for (Content symptom : getFixedApplicationData(context).symptoms) {
            if (symptom.id == symptomId)
                return symptom;
        }
        return null;
    }

    /**
     * Unlike getSymptom, a missing id yields a new empty Content rather than null.
     */
    public Content getPrenatal(Context context, long prenatalId) {
        for (Content prenatal : getFixedApplicationData(context).prenatalCares) {
            if (prenatal.id == prenatalId)
                return prenatal;
        }
        return new Content();
    }

    /**
     * Results follow the order of symptomIds, unknown ids are skipped and repeated ids repeat
     * their symptom; the list is empty if the data was never loaded.
     */
    public ArrayList<Content> getSymptoms(ArrayList<Long> symptomIds) {
        ArrayList<Content> listToReturn = new ArrayList<>();
        if (symptomIds != null && fixedApplicationData != null && fixedApplicationData.symptoms != null)
            for (Long id : symptomIds) {
                for (Content symptom : fixedApplicationData.symptoms) {
                    if (symptom.id == id) {
                        listToReturn.add(symptom);
                        break;
                    }
                }

            }

        return listToReturn;
    }

    public CharSequence getTipForTtcBmi(Context context, Float bmi) {
        if (bmi != null) {
            // Ranges are half-open, start inclusive and end exclusive: with ranges 18.5–25 and
            // 25–30, a bmi of 25.0 picks the second.
            for (BmiRange range : getFixedApplicationData(context).ttcFixedContent.bmiRanges) {
                if (bmi < range.end && bmi >= range.start) {
                    return range.comment;
                }
            }
        } else return "وزنی وارد نشده است";

        // Reached when no range contains the value.
        return "error";
    }
}
