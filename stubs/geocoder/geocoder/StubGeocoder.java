// Stand-in for the device's geocoder, which cannot be had here: a Robolectric shadow of
// android.location.Geocoder, registered for every Robolectric run in src/test/resources/robolectric.properties.
// It answers forward lookups (county, township and road names in the query) and reverse lookups (the
// nearest known place) from a small table of its own: the county centres and the townships and roads
// of the stub backend's data.
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class StubGeocoder {
    /** County, township, postal code (the township code), road or "", latitude, longitude. */
    static final String[][] PLACES = {
            {"金門縣", "金城鎮", "893", "", "24.4367", "118.3186"}, {"宜蘭縣", "宜蘭市", "260", "", "24.7570", "121.7530"},
            {"基隆市", "中正區", "202", "", "25.1283", "121.7419"}, {"台北市", "信義區", "110", "", "25.0375", "121.5637"},
            {"新北市", "板橋區", "220", "", "25.0120", "121.4650"}, {"新竹縣", "竹北市", "302", "", "24.8387", "121.0177"},
            {"桃園市", "桃園區", "330", "", "24.9936", "121.3010"}, {"苗栗縣", "苗栗市", "360", "", "24.5602", "120.8214"},
            {"台中市", "中區", "400", "", "24.1477", "120.6736"}, {"南投縣", "南投市", "540", "", "23.9157", "120.6639"},
            {"彰化縣", "彰化市", "500", "", "24.0809", "120.5385"}, {"新竹市", "東區", "300", "", "24.8039", "120.9647"},
            {"雲林縣", "斗六市", "640", "", "23.7092", "120.5431"}, {"嘉義縣", "太保市", "612", "", "23.4587", "120.2931"},
            {"嘉義市", "東區", "600", "", "23.4801", "120.4491"}, {"台南市", "中西區", "700", "", "22.9920", "120.1850"},
            {"高雄市", "苓雅區", "802", "", "22.6273", "120.3014"}, {"屏東縣", "屏東市", "900", "", "22.6727", "120.4884"},
            {"花蓮縣", "花蓮市", "970", "", "23.9872", "121.6015"}, {"台東縣", "臺東市", "950", "", "22.7583", "121.1444"},
            {"澎湖縣", "馬公市", "880", "", "23.5655", "119.5793"}, {"連江縣", "南竿鄉", "209", "", "26.1505", "119.9499"},
            {"宜蘭縣", "羅東鎮", "265", "", "24.6770", "121.7670"}, {"宜蘭縣", "礁溪鄉", "262", "", "24.8270", "121.7700"},
            {"宜蘭縣", "頭城鎮", "261", "", "24.8590", "121.8230"}, {"宜蘭縣", "五結鄉", "268", "", "24.6850", "121.7980"},
            {"宜蘭縣", "冬山鄉", "269", "", "24.6340", "121.7920"}, {"宜蘭縣", "蘇澳鎮", "270", "", "24.5950", "121.8510"},
            {"台北市", "大安區", "106", "", "25.0260", "121.5430"}, {"台北市", "中山區", "104", "", "25.0640", "121.5330"},
            {"宜蘭縣", "宜蘭市", "260", "中山路", "24.7550", "121.7530"}, {"宜蘭縣", "宜蘭市", "260", "神農路", "24.7590", "121.7510"},
            {"宜蘭縣", "羅東鎮", "265", "中正路", "24.6750", "121.7670"}, {"宜蘭縣", "羅東鎮", "265", "公正路", "24.6790", "121.7650"},
            {"宜蘭縣", "礁溪鄉", "262", "礁溪路", "24.8250", "121.7700"}, {"宜蘭縣", "礁溪鄉", "262", "德陽路", "24.8290", "121.7680"},
            {"宜蘭縣", "頭城鎮", "261", "青雲路", "24.8570", "121.8230"}, {"宜蘭縣", "頭城鎮", "261", "開蘭路", "24.8610", "121.8210"},
            {"宜蘭縣", "五結鄉", "268", "五結路", "24.6830", "121.7980"}, {"宜蘭縣", "五結鄉", "268", "利寶路", "24.6870", "121.7960"},
            {"宜蘭縣", "冬山鄉", "269", "冬山路", "24.6320", "121.7920"}, {"宜蘭縣", "冬山鄉", "269", "義成路", "24.6360", "121.7900"},
            {"宜蘭縣", "蘇澳鎮", "270", "蘇港路", "24.5930", "121.8510"}, {"宜蘭縣", "蘇澳鎮", "270", "中原路", "24.5970", "121.8490"},
            {"台北市", "大安區", "106", "復興南路", "25.0240", "121.5430"}, {"台北市", "信義區", "110", "忠孝東路", "25.0410", "121.5660"},
            {"台北市", "中山區", "104", "南京東路", "25.0520", "121.5330"}};

    /**
     * The most specific place the query names: a road of a named township, else the township, else
     * the county's centre (its first row). Nothing when no county is named.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String[] best = null;
        int bestScore = 0;
        for (String[] place : PLACES) {
            if (!locationName.contains(place[0])) continue;
            int score = 1;
            if (locationName.contains(place[1])) score += 2;
            if (!place[3].isEmpty()) score = locationName.contains(place[3]) ? score + 4 : 0;
            if (score > bestScore) {
                best = place;
                bestScore = score;
            }
        }
        return best == null ? Collections.<Address>emptyList() : Collections.singletonList(address(best));
    }

    /** The nearest place of the table. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = Double.parseDouble(place[4]) - latitude;
            double dLng = (Double.parseDouble(place[5]) - longitude) * Math.cos(Math.toRadians(latitude));
            if (dLat * dLat + dLng * dLng < bestDistance) {
                best = place;
                bestDistance = dLat * dLat + dLng * dLng;
            }
        }
        List<Address> result = new ArrayList<>();
        result.add(address(best));
        return result;
    }

    private static Address address(String[] place) {
        Address address = new Address(Locale.TAIWAN);
        address.setSubAdminArea(place[0]);
        address.setLocality(place[1]);
        address.setPostalCode(place[2]);
        if (!place[3].isEmpty()) address.setThoroughfare(place[3]);
        address.setLatitude(Double.parseDouble(place[4]));
        address.setLongitude(Double.parseDouble(place[5]));
        address.setAddressLine(0, place[0] + place[1] + place[3]);
        return address;
    }
}
