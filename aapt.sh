#!/bin/sh -e
cd target && mkdir -p x r
S= P=
for a in dependency/*.aar; do
  d=x/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
sed -i -e 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' -e '/android:lStar/d' x/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
R=$(find r -name R.java)
sed -i 's/\(.*ColorStateListItem_\)\(lStar.*\)/&\n\1android_\2/' $R
javac -d classes $R
t=test-classes/com/android/tools
mkdir -p $t
printf "android_resource_apk=$PWD/resources.ap_\nandroid_merged_manifest=$PWD/../src/main/AndroidManifest.xml" >$t/test_config.properties
