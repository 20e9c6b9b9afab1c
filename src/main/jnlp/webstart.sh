#!/usr/bin/env bash
# Makes the Web Start code base of the main program in target/webstart, after a build
# (mvn -B -q compile): colab.jar and the library jars, signed with a key made on this machine,
# colab.jnlp for http://localhost:PORT/ (default 8000), and a copy of store/ with the list files
# of a web store.
set -euo pipefail
cd "$(dirname "$0")/../../.."
port=${1:-8000}
out=target/webstart
rm -rf $out && mkdir -p $out/lib
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=$out/lib
printf 'Permissions: all-permissions\nApplication-Name: colab\n' > target/webstart.mf
jar --create --file $out/colab.jar --manifest target/webstart.mf -C target/classes .
[ -f target/webstart.jks ] || keytool -genkeypair -keystore target/webstart.jks -storepass webstart \
    -alias colab -dname CN=colab -keyalg RSA -validity 365
ls $out/colab.jar $out/lib/*.jar | xargs -P 8 -I{} jarsigner -keystore target/webstart.jks \
    -storepass webstart {} colab >/dev/null
(cd $out && ls lib/*.jar | sed 's|.*|    <jar href="&"/>|') > target/webstart.jars
sed "s|CODEBASE|http://localhost:$port/|; /main=\"true\"/r target/webstart.jars" src/main/jnlp/colab.jnlp \
    > $out/colab.jnlp
cp -r store $out/ && rm -rf $out/store/users
echo "new colab.store.utils.webinfosetter.WebInfoSetter().setWebInfo(new File(\"$out/store\"))" \
    | jshell -q --class-path target/classes -
