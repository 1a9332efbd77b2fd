#!/usr/bin/env python3
"""Maintains the exclude lists of pom.xml: finds which main and test sources compile together.
usage: tools/fixpoint.py REPO [--write-pom] [--no-gen]
Runs aapt via `mvn -o -q generate-sources` first (unless --no-gen), then javac repeatedly, dropping files with errors,
until the rest compiles. Prints counts; writes REPO/target/fixpoint/{ok,excluded,errors.txt}.
With --write-pom, rewrites the <excludes> block of REPO/pom.xml (folder patterns where a whole folder is out)."""
import subprocess, sys, os, re, glob, shutil, collections
repo=os.path.abspath(sys.argv[1]); args=sys.argv[2:]
os.chdir(repo)
T=os.path.join(repo,'target'); FP=os.path.join(T,'fixpoint'); os.makedirs(FP,exist_ok=True)
if '--no-gen' not in args:
    r=subprocess.run(['mvn','-o','-q','-B','generate-sources'],capture_output=True,text=True)
    if r.returncode: print(r.stdout[-3000:],r.stderr[-3000:]); sys.exit('generate-sources failed')
cpf=os.path.join(T,'cp.txt')
if not os.path.exists(cpf):
    subprocess.run(['mvn','-o','-q','-B','dependency:build-classpath','-Dmdep.outputFile='+cpf],check=True)
# AAR classes were unzipped into target/classes by tools/aars.sh; keep a copy without app classes
aarc=os.path.join(T,'aar-classes')
if not os.path.isdir(aarc) or '--no-gen' not in args:
    shutil.rmtree(aarc,ignore_errors=True); os.makedirs(aarc)
    for d in glob.glob(os.path.join(T,'aars','*')):
        for j in [os.path.join(d,'classes.jar')]+glob.glob(os.path.join(d,'libs','*.jar')):
            if os.path.exists(j): subprocess.run(['unzip','-q','-o',j,'-x','META-INF/*','-d',aarc])
cp=open(cpf).read().strip()+':'+aarc
roots=['001_com/src/main/java','locknfc/src/main/java','stubs/src/main/java','stubs/servers/src/main/java']
files=sorted(f for r in roots if os.path.isdir(r) for f in glob.glob(r+'/**/*.java',recursive=True))
rfiles=glob.glob(os.path.join(T,'generated-sources/r/**/*.java'),recursive=True)
empty=os.path.join(FP,'empty'); os.makedirs(empty,exist_ok=True)
out=os.path.join(FP,'out')
cur=set(files); allerr={}
for it in range(60):
    shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    lst=os.path.join(FP,'files.txt'); open(lst,'w').write('\n'.join(sorted(cur)+rfiles))
    r=subprocess.run(['javac','-J-Xmx3g','-d',out,'-cp',cp,'-sourcepath',empty,'-proc:none','-nowarn','-encoding','UTF-8',
        '-XDshould-stop.ifError=FLOW','-Xmaxerrs','1000000','-source','17','-target','17','@'+lst],capture_output=True,text=True)
    errs=collections.defaultdict(list)
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$',r.stderr,re.M):
        p=os.path.relpath(m.group(1),repo); errs[p].append(m.group(2)+': '+m.group(3))
    bad={f for f in errs if f in cur}
    print('iteration',it,'files',len(cur),'with errors',len(bad),flush=True)
    for f in bad: allerr.setdefault(f,errs[f])
    if not bad:
        if r.returncode: print(r.stderr[-4000:]); sys.exit('javac failed with no per-file errors')
        break
    cur-=bad
excluded=sorted(set(files)-cur)
open(os.path.join(FP,'ok'),'w').write('\n'.join(sorted(cur))+'\n')
open(os.path.join(FP,'excluded'),'w').write('\n'.join(excluded)+'\n')
with open(os.path.join(FP,'errors.txt'),'w') as f:
    for p in excluded: f.write(p+'\n'+''.join('    '+e+'\n' for e in allerr.get(p,[])[:15]))
print('compiles:',len(cur),'excluded:',len(excluded))
# tests: iterate the same way against the main classes that compile
tests=sorted(glob.glob('001_com/src/test/java/**/*.java',recursive=True)); tcur=set(tests)
tout=os.path.join(FP,'tout')
for it in range(30):
    if not tcur: break
    shutil.rmtree(tout,ignore_errors=True); os.makedirs(tout)
    lst=os.path.join(FP,'tfiles.txt'); open(lst,'w').write('\n'.join(sorted(tcur)))
    r=subprocess.run(['javac','-J-Xmx3g','-d',tout,'-cp',out+':'+cp,'-sourcepath',empty,'-proc:none','-nowarn','-encoding','UTF-8',
        '-XDshould-stop.ifError=FLOW','-Xmaxerrs','100000','@'+lst],capture_output=True,text=True)
    bad={os.path.relpath(m.group(1),repo) for m in re.finditer(r'^(\S+\.java):\d+: error:',r.stderr,re.M)}&tcur
    if not bad: break
    for f in bad: allerr.setdefault(f,re.findall(re.escape(os.path.join(repo,f))+r':(\d+: error: .*)',r.stderr))
    tcur-=bad
texcl=sorted(set(tests)-tcur)
print('tests compiling:',len(tcur),'excluded:',len(texcl))
with open(os.path.join(FP,'errors.txt'),'a') as f:
    for p_ in texcl: f.write(p_+'\n'+''.join('    '+e+'\n' for e in allerr.get(p_,[])[:15]))
if '--write-pom' in args:
    # group: a folder whose whole subtree is excluded becomes dir/**; otherwise single files
    exset=set(excluded); allf=set(files)
    def sub(d): return [f for f in allf if f.startswith(d+'/')]
    pats=[]; done=set()
    for f in excluded:
        if f in done: continue
        parts=f.split('/'); best=None
        for i in range(len(parts)-1, 3, -1):
            d='/'.join(parts[:i]); s_=sub(d)
            if s_ and all(x in exset for x in s_): best=d
            else: break
        if best:
            for x in sub(best): done.add(x)
            pats.append(best+'/**')
    rest=[f for f in excluded if f not in done]
    bydir=collections.defaultdict(list)
    for f in rest: bydir[os.path.dirname(f)].append(f)
    for d,fs in bydir.items():
        direct=[x for x in allf if os.path.dirname(x)==d]
        if len(fs)>1 and all(x in exset for x in direct): pats.append(d+'/*.java')
        else: pats.extend(fs)
    def rel(p):
        for r in roots:
            if p.startswith(r+'/'): return p[len(r)+1:]
        return p
    pats=sorted(set(rel(p) for p in pats))
    pom=open('pom.xml').read()
    block='<excludes>\n     <!-- files that don\'t compile yet, grouped by folder (README: "Kept out of the build") -->\n'+''.join('     <exclude>%s</exclude>\n'%p for p in pats)+'    </excludes>'
    pom=re.sub(r'<excludes>.*?</excludes>',lambda m:block,pom,flags=re.S)
    tblock='<testExcludes>\n     <!-- tests of parts that don\'t compile yet -->\n'+''.join('     <testExclude>%s</testExclude>\n'%p[len('001_com/src/test/java/'):] for p in texcl)+'    </testExcludes>'
    if '<testExcludes>' in pom: pom=re.sub(r'<testExcludes>.*?</testExcludes>',lambda m:tblock,pom,flags=re.S)
    else: pom=pom.replace('    </excludes>','    </excludes>\n    '+tblock,1)
    open('pom.xml','w').write(pom); print('pom excludes:',len(pats),'test excludes:',len(texcl))
