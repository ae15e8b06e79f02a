package bridge.kefu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat's faces: assets/kf_faces.txt holds one "code,drawable" pair a line, mapping a face code
 * in a message's text to the emoji_kf_* drawable shown in its place.
 */
public class FaceConversionUtil {
	private static final FaceConversionUtil instance = new FaceConversionUtil();

	/** Face code to drawable name, in the table's order. */
	private final Map<String, String> faces = new LinkedHashMap<>();

	public static FaceConversionUtil getInstace() {
		return instance;
	}

	public void getFileText(Context context) {
		Map<String, String> read = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("kf_faces.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.trim().split(",");
				if (pair.length == 2) {
					read.put(pair[0], pair[1]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		synchronized (faces) {
			faces.clear();
			faces.putAll(read);
		}
	}

	/** The text with each known face code shown as its image, sized to the text. */
	public SpannableString getExpressionString(Context context, String text, int size) {
		SpannableString spannable = new SpannableString(text);
		synchronized (faces) {
			for (Map.Entry<String, String> face : faces.entrySet()) {
				int id = context.getResources().getIdentifier(face.getValue(), "drawable", context.getPackageName());
				for (int at = text.indexOf(face.getKey()); id != 0 && at >= 0; at = text.indexOf(face.getKey(), at + 1)) {
					Drawable drawable = context.getResources().getDrawable(id, null);
					drawable.setBounds(0, 0, size, size);
					spannable.setSpan(new ImageSpan(drawable), at, at + face.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}
}
