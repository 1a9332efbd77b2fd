#!/bin/sh
# usage: aars.sh <target-dir> <basedir> ; unpacks copied AARs, puts classes on the class path dirs, runs aapt
set -e
T=$1; B=$2
for kind in aars test-aars; do
  [ -d "$T/$kind" ] || continue
  out="$T/classes"; [ "$kind" = test-aars ] && out="$T/test-classes"
  mkdir -p "$out"
  for a in "$T/$kind"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }; done
  done
done
# androidx first, support library last: on duplicate attrs the first definition wins (see dedupe_attrs.py)
RES=""; for r in "$T"/aars/androidx.*/res "$T"/aars/*/res "$T"/aars/com.android.support.*/res "$T"/aars/android.arch.*/res; do
  [ -d "$r" ] || continue; case " $RES " in *" -S $r "*) continue;; esac
  case "$r" in "$T"/aars/com.android.support.*|"$T"/aars/android.arch.*) [ "$late" = 1 ] || continue;; esac
  RES="$RES -S $r"; done
late=1; for r in "$T"/aars/com.android.support.*/res "$T"/aars/android.arch.*/res; do [ -d "$r" ] && RES="$RES -S $r"; done
python3 "$B/tools/dedupe_attrs.py" $(echo $RES | sed "s/-S //g")
mkdir -p "$T/generated-sources/r"
find "$T/aars" -path "*/res/values*/*.xml" -exec sed -i -E "s#<id name=\"([^\"]+)\"\s*/>#<item type=\"id\" name=\"\\1\"/>#g" {} +
find "$T/aars" -path "*/res/layout*/*.xml" -exec sed -i -E 's#"@id/#"@+id/#g' {} +
PKGS=$(for m in "$T"/aars/*/AndroidManifest.xml; do sed -n -E 's/.*package="([^"]+)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd: -)
[ -n "$EXTRA_PACKAGES" ] && PKGS="$PKGS:$EXTRA_PACKAGES"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" -M "$B/001_com/src/main/AndroidManifest.xml" \
  -S "$B/001_com/src/main/res" $([ -d "$B/001_com/src/main/assets" ] && echo -A "$B/001_com/src/main/assets") $RES -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -F "$T/resources.ap_"
