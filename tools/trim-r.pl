#!/usr/bin/perl
# usage: trim-r.pl <R.java> <R.txt>
# Keeps in a library's aapt-written R.java only the fields its AAR's R.txt names (and drops the
# comments), so javac compiles one small R per library instead of the whole app's ids each time.
use strict;
use warnings;
my ($java, $txt) = @ARGV;
my %keep;
open my $t, '<', $txt or die "$txt: $!";
while (<$t>) { $keep{"$2 $3"} = 1 if /^(int|int\[\]) (\w+) (\w+)/ }
close $t;
open my $in, '<', $java or die "$java: $!";
my ($class, $out, $skip, $comment) = ('', '', 0, 0);
while (my $l = <$in>) {
  if ($comment) { $comment = 0 if $l =~ m{\*/}; next }
  if ($l =~ m{^\s*/\*} ) { $comment = 1 unless $l =~ m{\*/}; next }
  if ($skip) { $skip = 0 if $l =~ /};/; next }
  if ($l =~ /public static final class (\w+) \{/) { $class = $1 }
  elsif ($l =~ /public static final int(\[\])? (\w+)\s*=/) {
    unless ($keep{"$class $2"}) { $skip = 1 if $1 && $l !~ /};/; next }
  }
  $out .= $l;
}
close $in;
open my $o, '>', $java or die "$java: $!";
print $o $out;
close $o;
